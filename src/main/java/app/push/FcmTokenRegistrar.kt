package app.push

import com.dordevan.helpshiftwrapper.HelpshiftWrapper
import timber.log.Timber

/**
 * Takes a new Firebase Cloud Messaging token (FragmentHostActivity.requestFirebaseTokens and the
 * push service). No endpoint that takes the token is known in this code, and the Helpshift
 * wrapper has no token member, so the token is only logged.
 */
class FcmTokenRegistrar {

    fun register(token: String?, helpshift: HelpshiftWrapper) {
        if (token.isNullOrEmpty()) return
        Timber.tag("OVIA_FIREBASE").d("FCM token received: %s", token)
    }
}
