package consent

/**
 * Virginia's consumer data protection rule: users in the US state of Virginia must consent
 * before their data is shared for tracking.
 */
object VaConsentChecker {

    @JvmStatic
    fun isApplicable(countryCode: String?, usState: String?): Boolean =
        countryCode == "US" && (usState.equals("VA", ignoreCase = true) ||
            usState.equals("Virginia", ignoreCase = true))
}
