package math

import kotlin.math.roundToInt

/**
 * Rounds weights' fractional parts to the nearest whole step.
 */
object NumberRounder {
    @JvmStatic
    fun round(value: Float): Int = value.roundToInt()
}
