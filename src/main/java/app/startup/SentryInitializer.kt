/*
 * Starts the Sentry Android SDK with a fixed production setup and adds scope data that identifies
 * the build and the user state. initialize first configures the options, then writes the scope
 * using the preference's onboarding flag. onDisable and setSentryEnabled rewrite the same scope
 * with a new flag value, so they act on the SDK that initialize started.
 */
package app.startup

import android.app.Application
import android.content.Context
import app.AppPreferences
import com.britezo.ovia.utils.ErrorReporter
import io.sentry.IScope
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.fragment.FragmentLifecycleIntegration
import io.sentry.android.timber.SentryTimberIntegration

class SentryInitializer(
    private val dns: String,
    private val configuration: AppPreferences
) : Initializer() {

    override val priority: Int = 2
    override val tag: String = "SentryInitializer"

    /**
     * The flag is stored only as the is.user.logged.in extra, and the custom tag is added only
     * when it is non-empty.
     */
    private fun applySentryScope(isLoggedIn: Boolean, scope: IScope) {
        scope.setTag("Git SHA", "94e13ff56d")
        scope.setTag("Build time", "03-09-2026 3:48:19 PM UTC")
        scope.setExtra("ovia.sentry.id", configuration.orCreateSentryId)
        scope.setExtra("is.user.logged.in", isLoggedIn.toString())
        scope.setExtra("git.branch", "release-v8.3.0")
        if (configuration.sentryCustomTag.isNotEmpty()) {
            scope.setExtra("ovia.custom", configuration.sentryCustomTag)
        }
    }

    private fun configureOptions(context: Context, options: SentryAndroidOptions) {
        options.dsn = dns
        options.isDebug = false
        options.environment = "production"
        // Sends performance traces for about 5% of transactions.
        options.tracesSampleRate = 0.05

        // Exceptions of any type that ErrorReporter lists are dropped rather than reported.
        ErrorReporter.ignoredExceptions()
            .forEach { cls ->
                options.addIgnoredExceptionForType(cls)
            }

        /**
         * Setup the fragment lifecycle integration, so Sentry starts a new transaction
         * each time a new fragment is displayed.
         */
        options.addIntegration(
            FragmentLifecycleIntegration(
                context as Application,       // Application
                true,  // enableAutoFragmentLifecycleTracing
                false // enableFragmentLifecycleBreadcrumbs
            )
        )

        // Timber logs at INFO level or above become both breadcrumbs and Sentry events.
        options.addIntegration(
            SentryTimberIntegration(
                minEventLevel = SentryLevel.INFO,
                minBreadcrumbLevel = SentryLevel.INFO
            )
        )
    }

    override fun initialize(context: Context) {
        SentryAndroid.init(context) { options -> configureOptions(context, options) }
        setSentryEnabled(configuration.isOnboardedWithAccount)
    }

    /**
     * Rewrites the scope with the logged-in extra set to false.
     */
    override fun onDisable() {
        setSentryEnabled(false)
    }

    fun setSentryEnabled(enabled: Boolean) {
        Sentry.configureScope { scope -> applySentryScope(enabled, scope) }
    }

    companion object

}
