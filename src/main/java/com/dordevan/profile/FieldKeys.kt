package com.dordevan.profile

/**
 * Ids the profile forms share: the error strings of the cycle form's fields (MyCycleModel), and
 * which entry the cycle form was opened from (MyCycleViewModel: a plain edit or a switch of goals;
 * MyCycleModel keeps the id and reads it nowhere yet).
 */
object FieldKeys {
    val trackedDatesMessage: Int = R.string.error_period_dates
    val periodLengthMessage: Int = R.string.error_period_length
    val cycleLengthMessage: Int = R.string.error_cycle_length
    val cycleTypeMessage: Int = R.string.error_cycle_type

    const val defaultGoalId: Int = 0
    const val switchingGoalsId: Int = 1
}
