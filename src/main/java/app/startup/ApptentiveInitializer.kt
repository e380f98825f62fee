/*
 * Registers the Apptentive SDK using the key and signature from the given AlchemerInfo, then logs
 * the registration outcome through Timber.
 */
package app.startup

import android.app.Application
import android.content.Context
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.ApptentiveConfiguration
import apptentive.com.android.feedback.RegisterResult
import com.britezo.ovia.model.AlchemerInfo
import timber.log.Timber

class ApptentiveInitializer(private val info: AlchemerInfo) : Initializer() {

    override val priority: Int = 5
    /**
     * Lookups through InitializationController.findInitializer must use this string, not the class
     * name.
     */
    override val tag: String = "AlchemerInitializer"

    /**
     * Apptentive calls this with the registration result; each of the three outcomes is only
     * logged, and a failure includes its response code and message.
     */
    private fun onRegistrationResult(result: RegisterResult) {
        when (result) {
            is RegisterResult.Success -> {
                Timber.tag(tag).d("Apptentive Registration | Registration successful")
            }
            is RegisterResult.Failure -> {
                Timber.tag(tag)
                    .d("Apptentive Registration | Registration failed with response code:${result.responseCode}, and error message: ${result.message}")
            }
            is RegisterResult.Exception -> {
                Timber.tag(tag)
                    .d("Apptentive Registration | Registration failed with an exception")
                Timber.tag(tag).e(result.error)
            }
        }
    }

    override fun initialize(context: Context) {
        val configuration = ApptentiveConfiguration(info.key, info.signature).apply {
            shouldInheritAppTheme = false
        }
        // The cast needs the application context; any other Context throws ClassCastException
        // before registration.
        Apptentive.register(context as Application, configuration, ::onRegistrationResult)
    }

}
