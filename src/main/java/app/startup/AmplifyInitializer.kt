/*
 * Registers the Cognito auth and Pinpoint analytics plugins with Amplify, configures it from the
 * app context with the dev menu off, and records in isEnabled whether setup succeeded.
 */
package app.startup

import android.content.Context
import com.amplifyframework.AmplifyException
import com.amplifyframework.analytics.pinpoint.AWSPinpointAnalyticsPlugin
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.AmplifyConfiguration
import timber.log.Timber

class AmplifyInitializer : Initializer() {

    override val priority: Int = 3
    override val tag: String = "AmplifyInitializer"

    override fun initialize(context: Context) {
        // Cleared first so that any exception leaves isEnabled false; it becomes true only after
        // configure returns.
        isEnabled = false
        try {
            Amplify.addPlugin(AWSCognitoAuthPlugin())
            Amplify.addPlugin(AWSPinpointAnalyticsPlugin())
            val configuration = AmplifyConfiguration.builder(context)
                .devMenuEnabled(false)
                .build()
            Amplify.configure(configuration, context)
            isEnabled = true
            Timber.tag(tag).d("Amplify initialized")
        } catch (e: AmplifyException) {
            Timber.tag(tag).e(e, "Error initializing Amplify")
        } catch (e: Exception) {
            Timber.tag(tag).d(e)
        }
    }

    internal companion object

}
