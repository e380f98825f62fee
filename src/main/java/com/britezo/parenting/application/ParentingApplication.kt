/*
 * Sets up the parenting app's process-wide services, analytics and ad info, and supplies the
 * screens, intents and themes that the base application asks for. onCreate creates the main-thread
 * coroutine scope and the AppsFlyer tracker, and the consent, session and ad-info methods rely on
 * both. The class also observes a lifecycle. onStart begins or reuses one shared ad-info request,
 * and onStop cancels it and forgets it. Logout and resetState clear the local database and related
 * services before or after the base class does its own work.
 */
package com.britezo.parenting.application

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.BaseApplication
import com.dordevan.biometrics.BiometricObserver
import com.dordevan.branding.theme.AppTheme
import com.britezo.ovia.analytics.AppsFlyerTrackingType
import com.britezo.ovia.network.AdInfoPresenter
import com.britezo.ovia.network.AdLoaderRestService
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.activity.WelcomeActivity
import com.britezo.parenting.services.caching.WeeklyRefreshWorker
import com.britezo.parenting.services.network.ParentingRestService
import com.britezo.parenting.services.sync.SettingsService
import com.britezo.parenting.ui.activities.FragmentHolderActivity
import com.britezo.parenting.ui.activities.IntentFilterActivity
import com.britezo.parenting.ui.activities.MainActivity
import database.ParentingDatabase
import initializers.CrashReportingInitializer
import initializers.DatabaseInitializer
import initializers.NotificationInitializer
import io.sentry.android.core.performance.AppStartMetrics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import properties.AppInitializer
import theme.ThemeProvider
import tracking.AppsFlyerEventList
import tracking.AppsFlyerFlagsConfig
import tracking.AppsFlyerSettings
import tracking.AppsFlyerTracker

class ParentingApplication : InjectableParentingApplication(), DefaultLifecycleObserver {
    /**
     * All four accessors return the same base instance cast to this class, so each throws
     * ClassCastException if that instance is another type.
     */
    companion object {
        @JvmStatic
        val instance: ParentingApplication
            get() = BaseApplication.getInstance() as ParentingApplication

        @JvmStatic
        val application: ParentingApplication
            get() = instance

        @JvmStatic
        fun getInstance2(): ParentingApplication = instance

        @JvmStatic
        fun getAppInstance(): ParentingApplication = instance
    }

    /**
     * Because this is a SupervisorJob, one failed coroutine in coroutineScope does not cancel the
     * others.
     */
    private val job = SupervisorJob()

    lateinit var parentingRestService: ParentingRestService
    lateinit var dataStorage: ParentingDatabase
    lateinit var adLoaderRestService: AdLoaderRestService
    private lateinit var appsFlyerTracker: AppsFlyerTracker
    private lateinit var coroutineScope: CoroutineScope
    private var adInfoRequest: Deferred<Unit>? = null

    override fun onCreate() {
        AppStartMetrics.onApplicationCreate(this)
        super<InjectableParentingApplication>.onCreate()

        // Both lateinit fields must be assigned before any lifecycle callback or consent update
        // reaches code that uses them.
        coroutineScope = CoroutineScope(Dispatchers.Main + job)
        // The tracker is built before Analytics.initialize because that call receives it.
        appsFlyerTracker = AppsFlyerTracker(
            TrackedEvents.PAR_APPSFLYER_EVENTS.toList(),
            settings
        )

        Analytics.initialize(
            AppsFlyerSettings(
                false
            ),
            AppsFlyerFlagsConfig(
                amplifyReady
            ),
            AppsFlyerEventList(
                TrackedEvents.PAR_ALCMEMER_EVENTS
            ),
            appsFlyerTracker
        )

        AppStartMetrics.onApplicationPostCreate(this)
    }

    /**
     * The base result is returned unchanged. The tracking type is pushed only once conversion has
     * succeeded, and otherwise onConversionDataSuccess sends it later.
     */
    override fun updateAppsFlyerConsent(): Boolean =
        super.updateAppsFlyerConsent().also { consent ->
            if (settings.isAppsFlyerConversionSuccessful) {
                appsFlyerTracker.sendTrackingType(
                    AppsFlyerTrackingType.fromConsent(
                        consent
                    )
                )
            }
        }

    @Synchronized
    override fun logout(reason: String) {
        dataStorage.clearChildren()

        LocalNotificationRefreshService.refresh(this)

        AdInfoPresenter.resetAdManagerInfo()
        // The reset ad info is reported right away, so user properties no longer reflect the
        // logged-out account.
        AdInfoPresenter.adManagerInfo.let { reportAdUserProperties(it) }

        super.logout(reason)
    }

    /**
     * This is fire-and-forget: it returns before the server logout finishes.
     */
    override fun clearSession(token: String) {
        coroutineScope.launch {
            restService.logout(token)
        }
    }

    /**
     * Asynchronously load ad info.
     *
     * @return a [Deferred] that completes once the ad info request is finished, even if no ad
     * info is available
     */
    val adInfoRequestAsync: Deferred<Unit>
        get() {
            // The first access starts the request at once. Later accesses share that same Deferred
            // until onStop clears it.
            return adInfoRequest ?: coroutineScope.async {
                loadAdInfo()
            }.also { adInfoRequest = it }
        }

    /**
     * With no access token nothing is fetched, so the Deferred still completes with Unit.
     */
    private suspend fun loadAdInfo() {
        if (settings.hasAccessToken()) {
            AdInfoPresenter.fetchData(adLoaderRestService)
            refreshAdManagerInfo()
        }
    }

    override fun getSettings(): ParentingPreferences {
        // Throws ClassCastException if the base settings are not a ParentingPreferences.
        return super.getSettings() as ParentingPreferences
    }

    override fun getRestService(): ParentingRestService {
        return parentingRestService
    }

    fun refreshAdManagerInfo() {
        reportAdUserProperties(AdInfoPresenter.adManagerInfo)
    }

    fun refreshAdInfo() {
        // This waits on the shared request, so repeated calls never start a second fetch while one
        // is cached.
        coroutineScope.launch { adInfoRequestAsync.await() }
    }

    override fun resetState() {
        super.resetState()

        dataStorage.clearRelationships()
        // Cancelling before scheduling leaves only the freshly scheduled weekly refresh.
        WeeklyRefreshWorker.cancel(this)
        WeeklyRefreshWorker.schedule(this)
    }

    override fun createLifecycleObserver(activity: BaseActivity): DefaultLifecycleObserver =
        BiometricObserver(activity)

    /**
     * A new list is built on each call, with the initializers in this order.
     */
    override fun getExtraPropertyProviders(): List<AppInitializer> {
        return listOf(
            DatabaseInitializer(),
            NotificationInitializer(),
            CrashReportingInitializer()
        )
    }

    override fun createDeepLinkIntent(context: Context, timeInMillis: Long): Intent {
        return createCalendarIntent(context, timeInMillis)
    }

    /**
     * The date in milliseconds goes under "current_date" for the calendar screen opened through
     * MainActivity.
     */
    fun createCalendarIntent(context: Context, date: Long): Intent {
        val bundle = Bundle()
        bundle.putLong("current_date", date)
        return Intent(
            MainActivity.createIntent(
                context,
                "CalendarFragment",
                bundle
            )
        )
    }

    override fun getBrandTheme(): AppTheme = ThemeProvider.getDefaultTheme()
    override fun getMainActivityClass(): Class<*> = FragmentHolderActivity::class.java
    override fun getLoginActivityClass(): Class<*> = IntentFilterActivity::class.java
    override fun getOnboardingActivityClass(): Class<*> = SettingsService::class.java
    override fun getDefaultBrandTheme(): AppTheme = ThemeProvider.getDefaultTheme()

    override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {
        super.onConversionDataSuccess(conversionData)
        // Successful conversion data reports the consent updateAppsFlyerConsent last saved.
        appsFlyerTracker.sendTrackingType(AppsFlyerTrackingType.fromConsent(settings.isAppsFlyerTrackingEnabled))
    }

    override fun onStart(owner: LifecycleOwner) {
        refreshAdInfo()
    }

    override fun onStop(owner: LifecycleOwner) {
        // Dropping the reference lets the next onStart start a fresh request instead of reusing a
        // cancelled one.
        adInfoRequest?.cancel()
        adInfoRequest = null
    }

    override fun createHomeIntent(context: Context): Intent {
        // The intent is built with the application as its context, and the context argument is not
        // used.
        return MainActivity.createIntent(this, "TimelineFragment")
    }

    override fun getFlavorName(): String {
        // This yields "android/com.britezo.parenting/8.3.0".
        return String.format("android/%s/%s", "com.britezo.parenting", "8.3.0")
    }

    override fun createLoginIntent(): Intent {
        return Intent(this, WelcomeActivity::class.java)
    }
}
