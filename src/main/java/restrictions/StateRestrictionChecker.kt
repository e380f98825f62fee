package restrictions

/**
 * US states where consumer-ordered lab testing (and so the lab's help link in settings) is not
 * offered.
 */
object StateRestrictionChecker {

    private val restrictedStates = setOf("NY", "NJ", "RI")

    @JvmStatic
    fun isRestricted(countryCode: String?, usState: String?): Boolean =
        countryCode == "US" && usState?.uppercase() in restrictedStates
}
