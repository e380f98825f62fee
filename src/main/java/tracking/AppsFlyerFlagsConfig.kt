package tracking

/**
 * Which analytics back ends are ready: [amplifyEnabled] is true once Amplify (Pinpoint) has been
 * configured.
 */
class AppsFlyerFlagsConfig(val amplifyEnabled: Boolean)
