package healthdata

/**
 * The member's health profile on the benefits hub: the screener's result and date and the health
 * assessment's date (each empty when there is none), the links of its three plan actions, the
 * badge link and progress (in percent) of the profile's checklist, and the logout link.
 */
class HealthProfile(
    private val screenerResult: String = "",
    private val screenerDate: String = "",
    private val assessmentDate: String = "",
    private val primaryPlanLink: String = "",
    private val secondaryPlanLink: String = "",
    private val tertiaryPlanLink: String = "",
    private val badgeLink: String = "",
    private val progress: Int = 0,
    private val logoutLink: String = "",
) {
    fun screenerResult(): String = screenerResult

    fun screenerDate(): String = screenerDate

    fun assessmentDate(): String = assessmentDate

    fun primaryPlanLink(): String = primaryPlanLink

    fun secondaryPlanLink(): String = secondaryPlanLink

    fun tertiaryPlanLink(): String = tertiaryPlanLink

    fun badgeLink(): String = badgeLink

    fun progress(): Int = progress

    fun logoutLink(): String = logoutLink
}
