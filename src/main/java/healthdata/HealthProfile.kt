package healthdata

/**
 * The member's health profile on the benefits hub: the screener's result and date and the health
 * assessment's date. Each is empty when there is none.
 */
class HealthProfile(
    private val screenerResult: String = "",
    private val screenerDate: String = "",
    private val assessmentDate: String = "",
) {
    fun screenerResult(): String = screenerResult

    fun screenerDate(): String = screenerDate

    fun assessmentDate(): String = assessmentDate
}
