/*
 * Registers the Apptentive SDK at app start with the key and signature from AlchemerInfo, then
 * logs the outcome under this initializer's tag. The context passed to initialize must be an
 * Application instance, because it is cast before registration and any other Context would throw
 * ClassCastException.
 */
package com.britezo.ovia.application.init

import android.app.Application
import android.content.Context
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.ApptentiveConfiguration
import apptentive.com.android.feedback.RegisterResult
import com.britezo.ovia.model.AlchemerInfo
import timber.log.Timber

class AlchemerInitializer(private val info: AlchemerInfo) : AppInitializer() {
    override val priority: Int
        get() = 5
    override val tag = "AlchemerInitializer"

    override fun initialize(context: Context) {
        val configuration = ApptentiveConfiguration(info.key, info.signature)
        // Turns off the configuration flag that makes the SDK's screens take on the host app's
        // theme.
        configuration.shouldInheritAppTheme = false
        Apptentive.register(context as Application, configuration) {
            // A Failure is logged as a warning with its response code and message, while an
            // Exception is logged as an error.
            when (it) {
                is RegisterResult.Success ->
                    Timber.tag(tag).d("Apptentive Registration | Registration successful")
                is RegisterResult.Failure ->
                    Timber.tag(tag).w("Apptentive Registration | Registration failed with response code:" +
                        "${(it).responseCode}, and error message: ${(it).message}")
                is RegisterResult.Exception -> {
                    Timber.tag(tag)
                        .e("Apptentive Registration | Registration failed with an exception")
                    // Passing the throwable itself lets Timber log its stack trace.
                    Timber.tag(tag).e((it).error)
                }
            }
        }
    }
}
