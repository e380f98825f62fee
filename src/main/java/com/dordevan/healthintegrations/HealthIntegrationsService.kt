/*
 * Runs health-integration syncs as queued background work. enqueueSync first checks Google Fit
 * permission, then queues the integration names as a string array extra. onHandleWork turns each
 * name back into an IntegrationType, builds it with IntegrationFactory and calls sync with the
 * injected rest service and config.
 */
package com.dordevan.healthintegrations

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.android.gms.auth.api.signin.GoogleSignIn
import app.AppPreferences as AppConfig
import com.britezo.ovia.application.BaseApplication
import com.britezo.ovia.network.OviaRestService
import di.Injector
import googlefit.GoogleFitOptions
import javax.inject.Inject
import timber.log.Timber

class HealthIntegrationsService : JobIntentService() {

    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var config: AppConfig

    /**
     * A missing extra ends the work at once. Any exception, including valueOf on an unknown name,
     * is logged and stops the integrations that remain.
     */
    override fun onHandleWork(intent: Intent) {
        val integrations = intent.getStringArrayExtra("health_integrations_list")
            ?: return
        try {
            val factory = IntegrationFactory()
            integrations.forEach {
                factory.create(IntegrationType.valueOf(it)).sync(this, restService, config)
            }
        } catch (e: Exception) {
            Timber.tag("DevicesFragment").e(e)
        }
    }

    override fun onCreate() {
        // Injection runs before super.onCreate so that restService and config are set before any
        // work is handled.
        Injector.inject(this)
        super.onCreate()
    }

    companion object {
        /**
         * Nothing is queued without Google Fit permission, even for other integration types in the
         * list.
         */
        fun enqueueSync(context: Context, integrations: List<IntegrationType>) {
            val account = GoogleSignIn.getAccountForExtension(context, GoogleFitOptions.get())
            if (GoogleSignIn.hasPermissions(account, GoogleFitOptions.get())) {
                val timeInterval = (BaseApplication.getInstance().syncInterval.second as Number).toInt()
                val intent = Intent(context, HealthIntegrationsService::class.java)
                intent.putExtra("health_integrations_list", integrations.map { it.name }.toTypedArray())
                // The third argument of enqueueWork is the job id, taken as twice the interval. An
                // interval of 30 gives id 60.
                enqueueWork(context, HealthIntegrationsService::class.java, timeInterval * 2, intent)
            }
        }
    }
}
