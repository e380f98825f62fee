/*
 * Static setters, one for each @Inject field of BaseApplication, that assign those package-private
 * fields directly. Each setter replaces a single field without checks. The fields onCreate reads
 * must be set before the application is created.
 */
package app;

import com.dordevan.helpshiftwrapper.HelpshiftWrapper;

import app.startup.ApptentiveInitializer;
import app.startup.InitializationController;
import app.startup.PicassoInitializer;
import app.startup.SentryInitializer;

import interstitial.InterstitialConfigStore;

import workers.CustomWorkerFactory;

import tracking.Tracker;

import session.SessionManager;

public abstract class BaseApplicationInjector {

  public static void setFeatureFlags(BaseApplication application, ApptentiveInitializer initializer) {
    application.featureFlags = initializer;
  }

  public static void setConfig(BaseApplication application, AppConfig config) {
    application.config = config;
  }

  public static void setSessionManager(BaseApplication application, SessionManager sessionManager) {

    application.sessionManager = sessionManager;
  }

  public static void setSettings(BaseApplication application, AppPreferences settings) {

    application.settings = settings;
  }

  public static void setHelpshift(
      BaseApplication application,
      HelpshiftWrapper helpshift) {
    application.helpshift = helpshift;
  }

  /**
   * onCreate calls addInitializers and initializeAll on this controller, so it must be set before
   * the application is created.
   */
  public static void setInitializer(BaseApplication application, InitializationController paramsInitializer) {

    application.initializer = paramsInitializer;
  }

  public static void setTracker(BaseApplication application, Tracker tracker) {
    application.tracker = tracker;
  }

  public static void setRemoteConfig(BaseApplication application, PicassoInitializer remoteConfig) {
    application.remoteConfig = remoteConfig;
  }

  public static void setStartupTasks(BaseApplication application, InterstitialConfigStore startupTasks) {
    application.startupTasks = startupTasks;
  }

  /**
   * onCreate registers this initializer, and setPushEnabled uses it.
   */
  public static void setPushManager(BaseApplication application, SentryInitializer pushManager) {
    application.pushManager = pushManager;
  }

  /**
   * getWorkManagerConfiguration hands this factory to WorkManager, so it must be set before
   * WorkManager first initializes.
   */
  public static void setWorkerFactory(BaseApplication application, CustomWorkerFactory factory) {
    application.workerFactory = factory;
  }

}
