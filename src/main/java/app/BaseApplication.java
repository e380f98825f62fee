/*
 * Process-wide Android application base that wires injected services, starts them in onCreate, and
 * routes analytics, attribution, support and consent calls to third-party SDKs. onCreate registers
 * three injected initializers with the controller and runs them. It then records in amplifyReady
 * whether the Amplify initializer is enabled, runs startup tasks, registers the process-lifecycle
 * observer, and configures AppsFlyer and Helpshift. amplifyReady gates identifyAnalyticsUser,
 * which both reportUserProperties and onSessionStarted call. Subclasses supply activity classes,
 * intents, the REST service, theming and extra user properties.
 */
package app;

import avatar.AvatarFileHandler;
import resources.StringRes;
import app.startup.ApptentiveInitializer;
import app.startup.InitializationController;
import app.startup.Initializer;
import app.startup.PicassoInitializer;
import app.startup.SentryInitializer;
import app.util.AccessibilityHelper;
import util.LocaleHelper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;

import apptentive.com.android.feedback.Apptentive;

import coil.Coil;
import coil.ImageLoader;
import coil.ImageLoaderFactory;
import coil.disk.DiskCache;
import coil.memory.MemoryCache;
import coil.util.DebugLogger;

import com.amplifyframework.analytics.UserProfile;
import com.amplifyframework.analytics.pinpoint.models.AWSPinpointUserProfile;
import com.amplifyframework.core.Amplify;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dordevan.branding.theme.AppTheme;
import com.dordevan.helpshiftwrapper.HelpshiftWrapper;
import com.britezo.ovia.model.ads.AdManagerInfo;
import com.britezo.ovia.model.enums.LabcorpOnDemandABTest;
import com.britezo.ovia.network.OviaRestService;
import com.britezo.ovia.services.FetchPartnerDataWorker;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.ChildSelectorContent;
import com.britezo.ovia.utils.DeepLinkUtils;
import com.britezo.ovia.utils.FileStorageUtils;

import properties.AccessibilityProperty;
import properties.AppInitializer;
import properties.AppVersionProperty;
import properties.AvailabilityBanner;
import properties.BabyCountProperty;
import properties.DeviceModelProperty;
import properties.LinkRouter;
import properties.LocaleWrapper;
import properties.UsUserProperty;
import properties.VisibilityScrollListener;

import interstitial.InterstitialConfigStore;

import io.sentry.android.core.performance.AppStartMetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import analytics.Analytics;

import workers.CustomWorkerFactory;

import tracking.Tracker;

import consent.VaConsentChecker;

import timber.log.Timber;

import session.SessionManager;

import display.DisplayUtils;

public abstract class BaseApplication extends Application
    implements AppConfig.Listener, LifecycleObserver, AppsFlyerConversionListener,
    Configuration.Provider, ImageLoaderFactory {

  /**
   * Set in onCreate once super.onCreate has returned, so getInstance returns null to anything that
   * runs before application creation.
   */
  public static BaseApplication instance;

  /**
   * onCreate adds the Sentry, Picasso and Apptentive initializers to this controller and runs
   * them; logout disables every initializer it holds.
   */
  @Inject
  InitializationController initializer;

  @Inject
  SessionManager sessionManager;

  @Inject
  AppConfig config;

  @Inject
  AppPreferences settings;

  @Inject
  Tracker tracker;

  @Inject
  protected InterstitialConfigStore startupTasks;

  @Inject
  CustomWorkerFactory workerFactory;

  @Inject
  HelpshiftWrapper helpshift;

  @Inject
  SentryInitializer pushManager;

  @Inject
  PicassoInitializer remoteConfig;

  @Inject
  ApptentiveInitializer featureFlags;

  /**
   * True only when the controller holds an initializer found as "AmplifyInitializer" and it
   * reports enabled; identifyAnalyticsUser returns at once while this is false.
   */
  protected boolean amplifyReady = false;

  /**
   * Advertising identifiers and debug logging are switched off before init, so both settings are
   * in place when the SDK starts; init registers this application as the conversion listener,
   * while start is called only from updateAppsFlyerConsent.
   */
  private void configureAppsFlyer() {
    AppsFlyerLib.getInstance()
        .setDisableAdvertisingIdentifiers(true);

    AppsFlyerLib.getInstance().setDebugLog(false);

    AppsFlyerLib.getInstance()
        .init(getString(StringRes.appsFlyerDevKey), this, getApplicationContext());
  }

  private void initHelpshift() {
    helpshift.initialize(this);
  }

  public static BaseApplication getInstance() {
    return instance;
  }

  /**
   * Created on the first getAvatarFileHandler call and reused after that.
   */
  private AvatarFileHandler avatarFileHandler;

  /**
   * The family cover photo file, shared by the timeline screens; created on first use.
   */
  public AvatarFileHandler getAvatarFileHandler() {
    if (avatarFileHandler == null) {
      avatarFileHandler = new AvatarFileHandler(this);
    }
    return avatarFileHandler;
  }

  public abstract Class getMainActivityClass();

  public abstract Class getOnboardingActivityClass();

  public abstract Class getLoginActivityClass();

  public abstract Intent createDeepLinkIntent(Context context, Long id);

  public abstract OviaRestService getRestService();

  public abstract void clearSession(String refreshToken);

  public abstract Intent createHomeIntent(Context context);

  public abstract AppTheme getBrandTheme();

  public abstract AppTheme getDefaultBrandTheme();

  public abstract String getFlavorName();

  public abstract DefaultLifecycleObserver createLifecycleObserver(
      BaseActivity activity);

  public abstract Intent createLoginIntent();

  /**
   * Appended after the built-in properties in reportUserProperties; a null result is treated as no
   * extras.
   */
  protected abstract List<AppInitializer> getExtraPropertyProviders();

  /**
   * Prefers the country saved in settings, then the primary locale's country, else an empty
   * string. For example, a saved "CA" wins over a locale country of "US"; with nothing saved and
   * locale en_GB the result is "GB".
   */
  private String getCountryCode() {
    Timber.tag("Amplify")
        .d("COUNTRY from config = %s", settings.getUserCountryCode());
    Timber.tag("Amplify")
        .d("COUNTRY from Locale = %s", getLocale().getCountry());

    if (!settings.getUserCountryCode()
        .isEmpty()) {
      return settings.getUserCountryCode();
    }

    if (!getLocale().getCountry()
        .isEmpty()) {
      return getLocale().getCountry();
    }

    return "";
  }

  /**
   * Sends a Pinpoint profile that carries only the country. A null or empty userID identifies the
   * user by the Sentry id from settings, so signed-out users still get one stable id; otherwise
   * the account id is used.
   */
  public void identifyAnalyticsUser(String userID) {
    if (!amplifyReady) {
      return;
    }
    AWSPinpointUserProfile.Builder builder = AWSPinpointUserProfile.builder()
        .location(UserProfile.Location.builder()
            .country(getCountryCode())
            .build());
    if ((userID == null) || userID.isEmpty()) {
      String sentryId = settings.getOrCreateSentryId();
      Timber.tag("PROPERTIES")
          .d("Setting Pinpoint user id - unauthenticated user - sentry id: %s",
              sentryId);

      Amplify.Analytics.identifyUser(sentryId, builder.build());
    } else {
      Timber.tag("PROPERTIES")
          .d("Setting Pinpoint user id: %s", userID);

      Amplify.Analytics.identifyUser(userID, builder.build());
    }
  }

  /**
   * Decides whether AppsFlyer may track, applies that to the SDK, saves it and returns it.
   * Tracking is refused when the consent checker applies to the saved country and US state and
   * general consent has not been given; only then, and only if tracking was on before, is the SDK
   * stopped.
   */
  public boolean updateAppsFlyerConsent() {
    String userCountryCode = settings.getUserCountryCode();
    String usState = settings.getUserUsState();
    boolean appsFlyerTrackingEnabled;

    if (VaConsentChecker.isApplicable(userCountryCode, usState) && !settings.isGeneralConsentGiven()) {
      Timber.tag("AppsFlyer")
          .d("VA consent status applies, checking if apps should stop AppsFlyer tracking");

      if (settings.isAppsFlyerTrackingEnabled()) {
        Timber.tag("AppsFlyer")
            .d("AppsFlyer was previously tracking. Apps can't track anymore so stopping");
        AppsFlyerLib.getInstance()
            .stop(true, getApplicationContext());
      } else {
        Timber.tag("AppsFlyer")
            .d("AppsFlyer was not previously tracking, nothing to do");
      }

      appsFlyerTrackingEnabled = false;
    } else {
      Timber.tag("AppsFlyer")
          .d("AppsFlyer tracking is allowed, so stopping and then starting");

      // stop(false) lifts any earlier stop(true) before the consent data is set and start is
      // called.
      AppsFlyerLib.getInstance()
          .stop(false, getApplicationContext());

      // Any country code other than exactly "US", including an empty or null one, is treated as a
      // GDPR user with both consent flags false.
      if (!"US".equals(userCountryCode)) {
        AppsFlyerConsent consentData = AppsFlyerConsent.forGDPRUser(false, false);

        AppsFlyerLib.getInstance()
            .setConsentData(consentData);
      } else {
        AppsFlyerConsent consentData = AppsFlyerConsent.forNonGDPRUser();
        AppsFlyerLib.getInstance()
            .setConsentData(consentData);
      }

      AppsFlyerLib.getInstance()
          .start(this);

      appsFlyerTrackingEnabled = true;
    }

    // Saved on both branches so the next call can tell whether tracking was on before.
    settings.setAppsFlyerTrackingEnabled(appsFlyerTrackingEnabled);

    return appsFlyerTrackingEnabled;
  }

  protected void runStartupTasks() {
    startupTasks.saveInterstitialConfig();
  }

  protected void registerLifecycleObserver() {
    ProcessLifecycleOwner.get()
        .getLifecycle()
        .addObserver(this);
  }

  /**
   * Matched as a substring, so any package name containing that text counts.
   */
  public boolean isFertilityApp() {
    return getApplicationContext()
        .getPackageName()
        .contains("com.britezo.fertility");
  }

  /**
   * Synchronized so concurrent logout calls run one at a time. The server session is cleared
   * unless the token is already missing or rejected ("emptyAccessToken" or "unauthorized"), and
   * the token is read before settings.logOut. Local teardown follows, and the login screen starts
   * in a new task with the old back stack cleared.
   */
  public synchronized void logout(String reason) {
    if (!"emptyAccessToken".equals(reason) && !"unauthorized"
        .equals(reason)) {
      clearSession(settings.getAccessToken());
    }
    settings.logOut();
    initializer.disableAll();
    helpshift.logout();
    sessionManager.deleteAppData();
    resetState();
    clearImageCaches();
    final Intent intent = createLoginIntent();
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }

  /**
   * Subclass hook, called from logout after app data is deleted and before image caches are
   * cleared; does nothing here.
   */
  public void resetState() {}

  /**
   * Deletes, recursively, every entry in the parent of the cache directory, which on Android is
   * the app's own data directory; the file list collected per entry is discarded.
   */
  public final void deleteAppData() {
    File file = getCacheDir();
    file = new File(file.getParent());
    if (file.exists()) {
      String[] list = file.list();
      for (String aList : list) {
        ArrayList<File> files = new ArrayList<>();
        FileStorageUtils.deleteRecursive(new File(file, aList), files);
      }
    }
  }

  protected void reportAdUserProperties(final AdManagerInfo info) {
    reportUserProperties(info, null);
  }

  /**
   * Builds nine built-in properties plus any flavor extras, then writes each one's value to
   * Apptentive custom person data, or removes the key when the final value is null or empty.
   * Finally it identifies the analytics user and stores the user id from info.
   */
  public void reportUserProperties(final AdManagerInfo info, List<AppInitializer> overrides) {
    List<AppInitializer> props = new ArrayList<>();
    props.add(new AvailabilityBanner());
    props.add(new LinkRouter());
    props.add(new VisibilityScrollListener());
    props.add(new LocaleWrapper());
    props.add(new AccessibilityProperty(AccessibilityHelper.isScreenReaderEnabled(getApplicationContext())));
    props.add(new AppVersionProperty());
    props.add(new DeviceModelProperty());
    props.add(new UsUserProperty(AppUtils.isUsUser(settings)));
    props.add(new BabyCountProperty());

    List<AppInitializer> extraProps = getExtraPropertyProviders();
    if (extraProps != null) {
      props.addAll(extraProps);
    }

    Timber.tag("PROPERTIES")
        .d("Reporting user properties ---");
    // A non-empty survey id is published; an empty one removes both it and "client_partner".
    if (!"".equals(info.getSurveyGizmoId())) {
      Apptentive.addCustomPersonData("alchemer_id", info.getSurveyGizmoId());

      Timber.tag("PROPERTIES")
          .d("  %s = '%s'", "alchemer_id", info.getSurveyGizmoId());
    } else {
      Apptentive.removeCustomPersonData("alchemer_id");
      Apptentive.removeCustomPersonData("client_partner");

      Timber.tag("PROPERTIES")
          .d("Removing %s, %s properties from Alchemer custom person data", "alchemer_id", "client_partner");
    }
    // The test key is written only when secure login is available, and a missing assignment
    // reports the CONTROL value.
    LabcorpOnDemandABTest abTest = settings.getLabcorpAbTest();
    if (settings.isSecureLoginAvailable()) {
      if (abTest != null) {
        Apptentive.addCustomPersonData("LOD_test_2025", abTest.getCustomPersonDataValue());
      } else {
        Apptentive.addCustomPersonData("LOD_test_2025", LabcorpOnDemandABTest.CONTROL.getCustomPersonDataValue());
      }
    }

    for (AppInitializer prop : props) {
      String name = prop.getName();
      String value = prop.getValue(info);

      // Saved from the property's own value before any override applies, and it must parse as an
      // integer.
      if (name.equals("glom_status") && value != null) {
        settings.setGlomStatus(Integer.parseInt(value));
      }

      // An override with the same name replaces the value; if several overrides match, the last
      // one wins.
      if ((overrides != null) && !overrides.isEmpty()) {
        for (AppInitializer p : overrides) {
          if (p.getName()
              .equals(name)) {
            value = p.getValue(info);
          }
        }
      }

      if ((value != null) && !"".equals(value)) {
        Apptentive.addCustomPersonData(name, value);

        Timber.tag("PROPERTIES")
            .d("  %s = '%s'", name, value);
      } else {
        Apptentive.removeCustomPersonData(name);

        Timber.tag("PROPERTIES")
            .d("Removing %s property from Alchemer custom person data", name);
      }
    }

    identifyAnalyticsUser(info.getUserId());
    settings.setUserId(info.getUserId());

    Timber.tag("PROPERTIES")
        .d("DONE with reporting user properties ---");
  }

  public void setPushEnabled(boolean enabled) {
    pushManager.setSentryEnabled(enabled);
  }

  /**
   * Image loader for the whole app: the memory cache is capped at 0.1 of the app's available
   * memory, and the 5 MB disk cache (5 × 1024 × 1024 = 5,242,880 bytes) lives in image_cache under
   * the cache dir. Server cache headers are ignored, so only these limits decide eviction;
   * clearImageCaches empties the same caches.
   */
  @Override
  public ImageLoader newImageLoader() {
    return new ImageLoader.Builder(this)
        .memoryCache(
            new MemoryCache.Builder(this)
                .maxSizePercent(0.1f)
                .build())
        .diskCache(
            new DiskCache.Builder()
                .directory(new File(getCacheDir(), "image_cache"))
                .maxSizeBytes(5 * 1024 * 1024)
                .build())
        .logger(new DebugLogger())
        .respectCacheHeaders(false)
        // Runs and tests reach S3's address at the stand-in (NetworkModule.S3_URL_PROPERTY).
        .okHttpClient(new OkHttpClient.Builder()
            .addInterceptor(com.britezo.parenting.services.network.NetworkModule.S3_HOST).build())
        .build();
  }

  @Override
  protected void attachBaseContext(Context base) {
    // Wraps the base context before the framework attaches it, so resources resolved anywhere in
    // the app use LocaleHelper's locale.
    super.attachBaseContext(LocaleHelper.wrap(base));
  }

  @Override
  public void onTimeTracked(long duration, boolean isInForeground) {
    // Reported only for signed-in users. The milliseconds are truncated to whole seconds, so
    // 90,500 ms becomes 90, and sent with a foreground or background event id.
    if (settings.hasAccessToken()) {
      final int secondsTracked = (int) TimeUnit.MILLISECONDS.toSeconds(duration);

      final String eventId = isInForeground ? "5358" : "5359";

      getRestService().gearUpdate(eventId, String.valueOf(secondsTracked));
    }
  }

  /**
   * Either cache may be null when the loader was built without it, hence the checks.
   */
  public void clearImageCaches() {
    ImageLoader imageLoader = Coil.imageLoader(this);

    MemoryCache memoryCache = imageLoader.getMemoryCache();
    if (memoryCache != null) {
      memoryCache.clear();
    }

    DiskCache diskCache = imageLoader.getDiskCache();
    if (diskCache != null) {
      diskCache.clear();
    }
  }

  @NonNull
  @Override
  public Configuration getWorkManagerConfiguration() {
    // WorkManager reads this when it initializes on demand, so workers are created through the
    // injected factory.
    return new Configuration.Builder()
        .setWorkerFactory(workerFactory)
        .build();
  }

  public String getLocaleTag() {
    return LocaleHelper.getTag(LocaleHelper.primaryLocale(getResources().getConfiguration().getLocales()));
  }

  public AppConfig getConfig() {
    return config;
  }

  public SessionManager getSessionManager() {
    return sessionManager;
  }

  public AppPreferences getSettings() {
    return settings;
  }

  @Override
  public void onAppOpenAttribution(Map<String, String> attributionData) {
    Timber.tag("AppsFlyerConvListener")
        .d("onAppOpenAttribution");

    for (String attrName : attributionData.keySet()) {
      Timber.tag("AppsFlyerConvListener")
          .d("  attribute[" + attrName + "]: " + attributionData.get(attrName));
    }

    // The "af_dp" value is passed as found and is null when the attribution has no such key.
    DeepLinkUtils.handleDeepLink(getApplicationContext(), attributionData.get("af_dp"));
  }

  @Override
  public void onAttributionFailure(String s) {
    Timber.tag("AppsFlyerConvListener")
        .d("Error onAttributionFailure: %s", s);
  }

  @Override
  public void onConversionDataFail(String errorMessage) {
    settings.setAppsFlyerConversionSuccessful(false);

    Timber.tag("AppsFlyerConvListener")
        .d("Error getting conversion data: %s", errorMessage);
  }

  @Override
  public void onConversionDataSuccess(Map<String, Object> conversionData) {
    Timber.tag("AppsFlyerConvListener")
        .d("Successful conversion");

    // Stored so other code can tell whether conversion data arrived; onConversionDataFail stores
    // false.
    settings.setAppsFlyerConversionSuccessful(true);

    for (String attrName : conversionData.keySet()) {
      Timber.tag("AppsFlyerConvListener")
          .d("  attribute[" + attrName + "]: " + conversionData.get(attrName));
    }
  }

  @Override
  public void onCreate() {
    // Start metrics are marked before super.onCreate, instance is published before initializers
    // run, and amplifyReady is read only after initializeAll so it reflects the initializer's
    // final state.
    AppStartMetrics.onApplicationCreate(this);
    super.onCreate();
    instance = this;

    initializer.addInitializers(pushManager, remoteConfig, featureFlags);
    initializer.initializeAll(this);

    Initializer amplifyInitializer = initializer.findInitializer("AmplifyInitializer");

    //noinspection ConstantConditions
    amplifyReady = (amplifyInitializer != null) && amplifyInitializer.isEnabled();

    runStartupTasks();
    registerLifecycleObserver();
    configureAppsFlyer();
    initHelpshift();

    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    AppStartMetrics.onApplicationPostCreate(this);
  }

  @Override
  public void onSessionStarted() {
    // Each new session asks for the PIN again. A signed-in user on a rooted device sees a message
    // and is logged out with "rootedDevice", a reason that still clears the server session.
    // Otherwise a signed-in launch schedules the partner-data fetch, and a signed-out one
    // identifies the user by the Sentry id.
    settings.setPinVerified(false);
    if (settings.hasAccessToken() && ChildSelectorContent.isDeviceRooted(getApplicationContext())) {
      DisplayUtils.showToast(getApplicationContext(), getString(StringRes.rootedDeviceMessage), Toast.LENGTH_SHORT);

      logout("rootedDevice");
      Analytics.logEventWithAttribute("ForcedLogout", "reason", "RootedDevice");
    } else {
      Analytics.logEvent("AppLaunched");
      if (settings.hasAccessToken()) {
        FetchPartnerDataWorker.enqueue(this);
        settings.recordAppLaunch();
      } else {
        identifyAnalyticsUser(null);
      }
    }
  }

  public Tracker getTracker() {
    return tracker;
  }

  /**
   * Created on the first getOkHttpClientForPing call and reused after that.
   */
  private OkHttpClient okHttpClientForPing;

  /**
   * A plain client (no access token) for impression and tracking pings to third-party URLs.
   */
  public OkHttpClient getOkHttpClientForPing() {
    if (okHttpClientForPing == null) {
      okHttpClientForPing = new OkHttpClient();
    }
    return okHttpClientForPing;
  }

  public Locale getLocale() {
    // Primary locale of the current configuration; its getCountry is empty when the locale has no
    // region.
    return getResources().getConfiguration()
        .getLocales()
        .get(0);
  }

  /**
   * The timeline is the home screen.
   */
  public Intent getTimelineIntent(Context context) {
    return createHomeIntent(context);
  }

  /**
   * The general data processing consent decides whether AppsFlyer may track (see
   * updateAppsFlyerConsent), so a newly saved consent is applied at once.
   */
  public void onGeneralDataProcessingConsentSaved() {
    updateAppsFlyerConsent();
  }
}
