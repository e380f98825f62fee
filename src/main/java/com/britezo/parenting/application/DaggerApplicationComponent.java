/*
 * Builds and hands out the app's object graph. One component instance keeps its shared objects
 * (database, preferences, Moshi, OkHttp, Retrofit, the REST services, the Helpshift wrapper, the
 * interstitial store and the app config) in fields that synchronized getters fill on first use.
 * Nested classes for the retained, activity, fragment, service and view-model scopes reach those
 * getters through the outer instance, so a singleton is first built by whichever inject call asks
 * for it first. View models are looked up by class name in a provider map that is rebuilt for each
 * SavedStateHandle, while the set of names is worked out only once. Repositories, mappers and
 * uploaders without a field are built again on every call.
 */
package com.britezo.parenting.application;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.britezo.ovia.model.WelcomeActivityData;
import com.britezo.ovia.network.AdLoaderRestService;
import com.britezo.ovia.network.OviaRestService;
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;
import com.britezo.ovia.ui.activity.BaseIntentFilterActivityMembersInjector;
import com.britezo.ovia.ui.activity.BaseSplashActivityMembersInjector;
import com.britezo.ovia.ui.activity.MainBottomNavMembersInjector;
import com.britezo.ovia.ui.activity.WelcomeActivity;
import com.britezo.ovia.ui.activity.WelcomeActivityMembersInjector;
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore;
import com.britezo.parenting.services.network.NetworkModule;
import com.britezo.parenting.services.network.ParentingRestService;
import com.britezo.parenting.ui.activities.FragmentHolderActivity;
import com.britezo.parenting.ui.activities.IntentFilterActivity;
import com.britezo.parenting.ui.activities.MainActivity;
import com.britezo.parenting.ui.activities.MainActivityMembersInjector;
import com.britezo.parenting.ui.activities.SplashActivity;
import com.britezo.parenting.ui.onboarding.AuthenticateActivity;
import com.britezo.parenting.ui.onboarding.AuthenticateActivity_MembersInjector;
import com.britezo.parenting.ui.onboarding.InvitationActivity;
import com.britezo.parenting.ui.onboarding.LogInActivity;
import com.britezo.parenting.ui.onboarding.OnboardingStepController;
import com.britezo.parenting.ui.onboarding.SignUpActivity;
import com.britezo.parenting.services.network.update.UserDetails;
import com.dordevan.awssdkwrapper.AwsPhotoUpload;
import com.dordevan.helpshiftwrapper.HelpshiftWrapper;
import com.squareup.moshi.Moshi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.AppConfig;
import app.BaseApplicationInjector;
import app.onboarding.OnboardingInjector;
import app.startup.AmplifyInitializer;
import app.startup.ApptentiveInitializer;
import app.startup.DebugLoggingInitializer;
import app.startup.InitializationController;
import app.startup.PicassoInitializer;
import app.startup.SentryInitializer;
import com.britezo.ovia.model.AlchemerInfo;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.LazyClassKeyMap;
import database.ParentingDatabase;
import database.ParentingDatabaseFactory;
import interstitial.InterstitialConfigStore;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import session.SessionManager;
import tracking.AppsFlyerTracker;
import workers.CustomWorkerFactory;

/**
 * The application's Dagger component, written by hand as the rest of the app's Hilt glue is: the
 * singleton component and its activity-retained, activity, fragment, service and view-model
 * subcomponents, each extending the contract that lists its injectors. Every object is built here
 * from the classes the app gives (NetworkModule, the members injectors, the view-model key holders).
 */
public final class DaggerApplicationComponent extends ParentingWorkerContract
        implements health.HealthAssessmentWelcomeInjector {

    /**
     * Taken from the context module in the constructor and handed to the database, preferences,
     * AppConfig, FeatureToggleStore and several injected objects that need a Context.
     */
    private final Application application;
    /**
     * Created with the component, so every getter below calls the same NetworkModule instance for
     * its Moshi, OkHttp, Retrofit, API and REST service objects.
     */
    private final NetworkModule networkModule = new NetworkModule();

    /**
     * These cached objects stay null until their getter first runs. After that, each getter
     * returns the same instance for the life of this component.
     */
    private ParentingDatabase database;
    private ParentingPreferences preferences;
    private Moshi moshi;
    private OkHttpClient okHttpClient;
    private ParentingRestService restService;
    private AdLoaderRestService adLoaderRestService;
    private HelpshiftWrapper helpshiftWrapper;
    private InterstitialConfigStore interstitialConfigStore;
    private AppConfig appConfig;

    /**
     * The context the module gives is cast to Application. A context that is not an Application
     * fails here with a ClassCastException, before anything else is built.
     */
    private DaggerApplicationComponent(ApplicationContextModule contextModule) {
        this.application = (Application) dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
                .provideContext(contextModule);
    }

    /**
     * Callers must set contextModule on the returned builder before build(), because the
     * constructor reads the context from it at once.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationContextModule contextModule;

        private Builder() {
        }

        public Builder contextModule(ApplicationContextModule contextModule) {
            this.contextModule = contextModule;
            return this;
        }

        /**
         * Passes on whatever module was set. If contextModule was never called, the module passed
         * in is null.
         */
        public DaggerApplicationComponent build() {
            return new DaggerApplicationComponent(contextModule);
        }
    }

    // ---- singletons ----

    synchronized ParentingDatabase database() {
        // The check and the assignment run under the component's monitor, so two threads asking at
        // the same time still get one database.
        if (database == null) {
            database = ParentingDatabaseFactory.create(application);
        }
        return database;
    }

    synchronized ParentingPreferences preferences() {
        // Preferences need the database, so the first preferences() call also creates the
        // database. The nested call takes the same monitor again, which Java allows because
        // monitors are reentrant.
        if (preferences == null) {
            preferences = new ParentingPreferences(application, database());
        }
        return preferences;
    }

    synchronized Moshi moshi() {
        if (moshi == null) {
            // The JSON setup comes from NetworkModule.buildMoshi, which is given a fresh
            // Moshi.Builder. The result is shared by Retrofit, the interstitial store and the
            // licenses screen.
            moshi = networkModule.buildMoshi(new Moshi.Builder());
        }
        return moshi;
    }

    synchronized OkHttpClient okHttpClient() {
        if (okHttpClient == null) {
            // The HTTP client is built from the preferences, so the first client request also
            // creates the preferences and the database.
            okHttpClient = networkModule.provideOkHttpClient(preferences());
        }
        return okHttpClient;
    }

    private Retrofit retrofit;

    synchronized Retrofit retrofit() {
        if (retrofit == null) {
            // The first retrofit() call pulls in the preferences, the client and Moshi. For
            // example, a cold call to restService() creates database, preferences, client, Moshi
            // and Retrofit in that order.
            retrofit = networkModule.provideRetrofit(preferences(), okHttpClient(), moshi());
        }
        return retrofit;
    }

    synchronized ParentingRestService restService() {
        if (restService == null) {
            // Held in a local variable so Retrofit is resolved before the service is built. The
            // FeatureToggleStore created here is made only once, because the service is cached
            // afterwards.
            Retrofit retrofit = retrofit();
            restService = networkModule.provideParentingRestService(preferences(),
                    networkModule.createNetworkInfoProvider(application), retrofit,
                    new FeatureToggleStore(application));
        }
        return restService;
    }

    synchronized AdLoaderRestService adLoaderRestService() {
        if (adLoaderRestService == null) {
            // Built by NetworkModule without any of the other singletons, so asking for it creates
            // nothing else.
            adLoaderRestService = networkModule.provideAdLoaderRestService();
        }
        return adLoaderRestService;
    }

    synchronized HelpshiftWrapper helpshiftWrapper() {
        if (helpshiftWrapper == null) {
            // One wrapper is shared by the application, MainActivity, the Helpshift holder
            // activity and the messaging service.
            helpshiftWrapper = new HelpshiftWrapper();
        }
        return helpshiftWrapper;
    }

    synchronized InterstitialConfigStore interstitialConfigStore() {
        if (interstitialConfigStore == null) {
            // Needs the preferences and Moshi, so its first call can create the database,
            // preferences and Moshi too.
            interstitialConfigStore = new InterstitialConfigStore(preferences(), moshi());
        }
        return interstitialConfigStore;
    }

    com.dordevan.profile.remote.ProfileRepository profileRepository() {
        // Not cached: each call builds a new repository and a new ProfileRestService over the
        // shared Retrofit. Two view models asking for it therefore hold separate repositories.
        return new com.dordevan.profile.remote.ProfileRepository(restService(),
                new com.dordevan.profile.remote.ProfileRestService(retrofit()), preferences());
    }

    com.britezo.parenting.services.network.ParentingRepository parentingRepository() {
        // The same REST service singleton fills both constructor parameters. A new repository is
        // made on every call.
        return new com.britezo.parenting.services.network.ParentingRepository(restService(), restService());
    }

    com.dordevan.wallet.WalletRepository walletRepository() {
        // Each call wraps a new AuthorizedWalletApi. For example, the MyOviaPlus provider calls
        // this twice, so its repository and its view model get two different WalletRepository
        // objects.
        return new com.dordevan.wallet.WalletRepository(
                new com.dordevan.wallet.AuthorizedWalletApi(preferences(), retrofit()));
    }

    app.photo.PhotoUploader photoUploader() {
        // A new uploader on every call, built from the application context and the shared
        // preferences.
        return new app.photo.PhotoUploader(application, preferences());
    }

    mapper.ModelListMapper modelListMapper() {
        // A new mapper with a new ItemTypeResolver on every call. The calendar, entry details and
        // timeline each get their own.
        return new mapper.ModelListMapper(new timelineitems.ItemTypeResolver());
    }

    synchronized AppConfig appConfig() {
        if (appConfig == null) {
            // The application is cast to AppConfig.Listener, so an application class that does not
            // implement it fails here with a ClassCastException.
            appConfig = new AppConfig(application, (AppConfig.Listener) application);
        }
        return appConfig;
    }

    // ---- ApplicationInjector and the singleton entry points ----

    @Override
    public void inject(health.HealthAssessmentWelcomeFragment welcome) {
        // Only the presenter factory is set here. The use case and the API are created inside the
        // lambda, so each presenter the fragment makes gets a new use case over a fresh
        // provideOviaApi object.
        welcome.setPresenterFactory(view -> new health.HealthAssessmentWelcomePresenter(view,
                new ud.GetAssessmentDataUseCase(networkModule.provideOviaApi(retrofit()))));
    }

    @Override
    public void injectApplication(ParentingApplication app) {
        // Sets the application's fields in one pass. The getters called here create the database,
        // REST, preferences and config singletons at application injection rather than at their
        // first screen.
        ApplicationFieldInjector.setChildRepository(app, database());
        ApplicationFieldInjector.setNetworkService(app, restService());
        ApplicationFieldInjector.setAdLoaderService(app, adLoaderRestService());
        BaseApplicationInjector.setSettings(app, preferences());
        BaseApplicationInjector.setConfig(app, appConfig());
        // A new SessionManager is built for the application each time injectApplication runs.
        BaseApplicationInjector.setSessionManager(app, new SessionManager(app));
        // Arrays.asList gives a fixed-size list backed by the events array; the tracker also reads
        // the shared preferences.
        BaseApplicationInjector.setTracker(app, new AppsFlyerTracker(
                java.util.Arrays.asList(TrackedEvents.PAR_APPSFLYER_EVENTS), preferences()));
        // The same InterstitialConfigStore that MainActivity, the coaching inbox, pathways and the
        // timeline receive is set here as the application's startup tasks.
        BaseApplicationInjector.setStartupTasks(app, interstitialConfigStore());
        BaseApplicationInjector.setHelpshift(app, helpshiftWrapper());
        // The controller is given the debug-logging and Amplify initializers in that order.
        BaseApplicationInjector.setInitializer(app, new InitializationController(
                new DebugLoggingInitializer(), new AmplifyInitializer()));
        // No Sentry DSN or survey key ships with the app: Sentry stays off, the survey SDK stand-in idles.
        BaseApplicationInjector.setPushManager(app, new SentryInitializer("", preferences()));
        // Shares the singleton OkHttpClient, so image loading uses the same client and its
        // preferences-based setup as the REST calls.
        BaseApplicationInjector.setRemoteConfig(app, new PicassoInitializer(okHttpClient()));
        BaseApplicationInjector.setFeatureFlags(app, new ApptentiveInitializer(new AlchemerInfo("", "")));
        // The workers with injected dependencies (WeeklyRefreshWorker, the settings sync, partner data); others by reflection.
        Map<String, kotlin.jvm.functions.Function2<Context, androidx.work.WorkerParameters, androidx.work.ListenableWorker>>
                workers = new HashMap<>();
        // Keys are fully qualified class names. Each lambda runs when the worker factory creates
        // that worker, so the singletons are read then, and every created worker gets a fresh
        // instance.
        workers.put(com.britezo.parenting.services.caching.WeeklyRefreshWorker.class.getName(), (c, p) ->
                new com.britezo.parenting.services.caching.WeeklyRefreshWorker(c, p, preferences(), restService(), database()));
        // Each SettingsService created also gets a new HealthPlanRepository over the shared REST
        // service.
        workers.put(com.britezo.parenting.services.sync.SettingsService.class.getName(), (c, p) ->
                new com.britezo.parenting.services.sync.SettingsService(c, p, restService(), preferences(), database(),
                        new com.dordevan.healthplan.data.repository.HealthPlanRepository(restService())));
        // The partner-data worker needs only the ad-loader service, wrapped in a new AdInfoLoader
        // per worker.
        workers.put(com.britezo.ovia.services.FetchPartnerDataWorker.class.getName(), (c, p) ->
                new com.britezo.ovia.services.FetchPartnerDataWorker(c, p,
                        new com.dordevan.profile.AdInfoLoader(adLoaderRestService())));
        // The map is complete before it is handed over. Entries added to workers after this line
        // would still be seen only if CustomWorkerFactory keeps this same map.
        BaseApplicationInjector.setWorkerFactory(app, new CustomWorkerFactory(workers));
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // An empty set turns on none of the fragment context options that Hilt reads from this
        // set.
        return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // A new anonymous builder per call; it keeps nothing between calls.
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                // The saved-state holder is accepted and dropped, so the retained component never
                // sees it.
                return this;
            }

            @Override
            public dagger.hilt.android.components.ActivityRetainedComponent build() {
                // Each build makes a new ActivityRetainedC with its own lifecycle object.
                return new ActivityRetainedC();
            }
        };
    }

    @Override
    public ServiceComponentBuilder getBuilder() {
        // A new builder per call. It records the service it is given.
        return new ServiceComponentBuilder() {
            private Service service;

            @Override
            public ServiceComponentBuilder service(Service service) {
                this.service = service;
                return this;
            }

            @Override
            public dagger.hilt.android.components.ServiceComponent build() {
                // Each build returns a new ServiceC. Its injections come from the outer
                // component's singletons.
                return new ServiceC();
            }
        };
    }

    // ---- view models: the key holders name the classes, the providers build them ----

    private Map<String, Boolean> viewModelKeys;

    /** The view-model classes the map builds: fixed, so worked out once. */
    synchronized Map<String, Boolean> viewModelKeys() {
        // The names never change, so they are worked out on the first call and cached under the
        // component's monitor.
        if (viewModelKeys == null) {
            viewModelKeys = new HashMap<>();
            // viewModelFactories is called only for its key set. No provider is run, so the null
            // handle never reaches any view model.
            for (String name : viewModelFactories(null).keySet()) {
                // Every name maps to true, marking the class as one this component can build.
                viewModelKeys.put(name, true);
            }
        }
        return viewModelKeys;
    }

    /**
     * Maps a view-model class name to a provider. Each get() builds a new view model, and the
     * providers that take a handle all receive the one given here. The whole map is rebuilt on
     * every call.
     */
    Map<String, javax.inject.Provider<ViewModel>> viewModelFactories(SavedStateHandle handle) {
        Map<String, javax.inject.Provider<ViewModel>> map = new HashMap<>();
        // Some keys come from holder constants rather than class.getName(). A holder naming a
        // different class from the one the provider builds would make the lookup return the wrong
        // type.
        map.put(com.britezo.ovia.ui.activity.ForgotPasswordViewModelRef.viewModelClassName,
                () -> new com.britezo.ovia.ui.activity.ForgotPasswordViewModel(restService()));
        map.put(com.britezo.parenting.ui.onboarding.OnboardingInvitationViewModelName.VIEW_MODEL_CLASS_NAME,
                () -> new com.britezo.parenting.ui.onboarding.OnboardingInvitationViewModel(restService()));
        // Captures handle, so this view model reads the saved state of the ViewModelC that built
        // the map.
        map.put(com.britezo.ovia.ui.activity.compliance.labcorpondemand.LabcorpPersonalizationConsentViewModelKeys.viewModelClassName,
                () -> new com.britezo.ovia.ui.activity.compliance.labcorpondemand.LabcorpPersonalizationConsentViewModel(
                        restService(), preferences(), handle));
        // Each provider that needs an OviaRepository builds its own around the shared REST
        // service.
        map.put(com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialViewModel.class.getName(),
                () -> new com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialViewModel(
                        new com.britezo.ovia.network.OviaRepository(restService()), preferences()));
        // Passes an empty list and two true flags in the last three arguments for every settings
        // view model built.
        map.put(com.britezo.ovia.ui.fragment.settings.SettingsViewModelConstants.settingsViewModelClassName,
                () -> new com.britezo.ovia.ui.fragment.settings.SettingsViewModel(
                        new com.britezo.ovia.network.OviaRepository(restService()), preferences(),
                        Collections.emptyList(), true, true));
        map.put(com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityViewModelName.viewModelClassName,
                () -> new com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationViewModel(
                        restService(), preferences(), handle));
        map.put(com.britezo.ovia.ui.fragment.settings.email.EmailSettingsViewModel.class.getName(),
                () -> new com.britezo.ovia.ui.fragment.settings.email.EmailSettingsViewModel(restService()));
        map.put(com.dordevan.profile.personalinfo.PersonalInfoViewModelName.className,
                () -> new com.dordevan.profile.personalinfo.PersonalInfoViewModel(
                        new com.britezo.ovia.network.OviaRepository(restService()), preferences()));
        map.put(com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsViewModel.class.getName(),
                () -> new com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsViewModel(restService()));
        map.put(com.britezo.parenting.ui.settings.PushNotificationsSettingsViewModel.class.getName(),
                () -> new com.britezo.parenting.ui.settings.PushNotificationsSettingsViewModel(restService()));
        map.put(com.britezo.ovia.ui.fragment.settings.startweekon.StartWeekOnViewModel.class.getName(),
                () -> new com.britezo.ovia.ui.fragment.settings.startweekon.StartWeekOnViewModel(preferences(),
                        new com.britezo.ovia.network.OviaRepository(restService())));
        // AwsPhotoUpload.instance is called with the application when the view model is built, not
        // when the map is made.
        map.put(com.britezo.parenting.ui.settings.children.SettingsAddChildrenViewModelKey.viewModelClassName,
                () -> new com.britezo.parenting.ui.settings.children.SettingsAddChildrenViewModel(restService(),
                        preferences(), database(), AwsPhotoUpload.instance(application)));
        map.put(com.britezo.parenting.ui.milestones.MilestoneChecklistViewModelName.VIEW_MODEL_CLASS_NAME,
                () -> new com.britezo.parenting.ui.milestones.MilestoneChecklistViewModel(restService()));
        // profileRepository() runs inside the provider, so each ProfileViewModel2 gets a new
        // repository.
        map.put(com.britezo.parenting.ui.fragments.profile.ProfileViewModel2.class.getName(),
                () -> new com.britezo.parenting.ui.fragments.profile.ProfileViewModel2(profileRepository(),
                        preferences(), database()));
        map.put(com.britezo.parenting.ui.fragments.profile.childadminprofile.ChildAdminProfileClassNames.viewModelClassName,
                () -> new com.britezo.parenting.ui.fragments.profile.childadminprofile.ChildAdminProfileViewModel(
                        parentingRepository(), preferences(), handle));
        map.put(com.britezo.parenting.ui.fragments.profile.childprofile.ChildProfileViewModelKey.viewModelClassName,
                () -> new com.britezo.parenting.ui.fragments.profile.childprofile.ChildProfileViewModel(
                        parentingRepository(), preferences(), handle, database()));
        // Builds a new profile repository and a new parenting repository for each view model, plus
        // the captured handle.
        map.put(com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions.ChildHealthConditionsViewModel.class.getName(),
                () -> new com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions.ChildHealthConditionsViewModel(
                        profileRepository(), parentingRepository(), handle));
        map.put(com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo.ChildPersonalInfoViewModel.class.getName(),
                () -> new com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo.ChildPersonalInfoViewModel(
                        handle, parentingRepository()));
        map.put(com.britezo.parenting.ui.fragments.notificationsfeed.NotificationsFeedClassNames.viewModelClassName,
                () -> new com.britezo.parenting.ui.fragments.notificationsfeed.NotificationsFeedViewModel(restService(),
                        preferences()));
        map.put(com.britezo.parenting.ui.fragments.addentry.mvvm.AddEntryViewModelNames.VIEW_MODEL_CLASS_NAME,
                () -> new com.britezo.parenting.ui.fragments.addentry.mvvm.AddEntryViewModel(restService(), database(),
                        photoUploader()));
        map.put(com.britezo.parenting.ui.fragments.entrydetails.EntryDetailsViewModel.class.getName(),
                () -> new com.britezo.parenting.ui.fragments.entrydetails.EntryDetailsViewModel(restService(),
                        modelListMapper()));
        map.put(com.dordevan.community.viewmodel.WriteQuestionViewModelKey.viewModelClassName,
                () -> new com.dordevan.community.viewmodel.WriteQuestionViewModel(restService(), handle));
        map.put(com.dordevan.community.viewmodel.AudienceViewModel.class.getName(),
                () -> new com.dordevan.community.viewmodel.AudienceViewModel(restService(), handle));
        map.put(com.dordevan.community.viewmodel.ContextMenuViewModel.class.getName(),
                () -> new com.dordevan.community.viewmodel.ContextMenuViewModel(restService()));
        map.put(com.dordevan.community.viewmodel.CommunitySearchViewModel.class.getName(),
                () -> new com.dordevan.community.viewmodel.CommunitySearchViewModel(restService()));
        map.put(com.dordevan.community.viewmodel.QuestionViewModel.class.getName(),
                () -> new com.dordevan.community.viewmodel.QuestionViewModel(restService(), handle));
        map.put(com.dordevan.community.viewmodel.HomeViewModel.class.getName(),
                () -> new com.dordevan.community.viewmodel.HomeViewModel(restService()));
        map.put(com.dordevan.articles.viewmodel.ArticlesViewModel.class.getName(),
                () -> new com.dordevan.articles.viewmodel.ArticlesViewModel(restService(), handle));
        map.put(com.dordevan.coaching.viewmodel.ConversationViewModel.class.getName(),
                () -> new com.dordevan.coaching.viewmodel.ConversationViewModel(restService(), handle));
        map.put(com.dordevan.coaching.viewmodel.InboxViewModel.class.getName(),
                () -> new com.dordevan.coaching.viewmodel.InboxViewModel(restService()));
        // Besides the REST service and handle, gets the Application itself as a constructor
        // argument.
        map.put(com.dordevan.coaching.viewmodel.StartConversationViewModel.class.getName(),
                () -> new com.dordevan.coaching.viewmodel.StartConversationViewModel(restService(), application, handle));
        map.put(com.dordevan.biometrics.SecureAccessViewModel.class.getName(),
                () -> new com.dordevan.biometrics.SecureAccessViewModel(preferences()));
        map.put(com.dordevan.profile.healthconditions.HealthConditionsViewModelKey.viewModelClassName,
                () -> new com.dordevan.profile.healthconditions.HealthConditionsViewModel(profileRepository()));
        map.put(com.dordevan.pathways.PathwaysViewModelKey.viewModelClassName,
                () -> new com.dordevan.pathways.PathwaysViewModel(new com.dordevan.pathways.PathwaysRepository(restService())));
        map.put(com.dordevan.wallet.WalletVerificationViewModelRef.className,
                () -> new com.dordevan.wallet.WalletVerificationViewModel(preferences(), walletRepository(), handle));
        map.put(com.dordevan.wallet.WalletEnrollmentViewModelRef.className,
                () -> new com.dordevan.wallet.WalletEnrollmentViewModel(walletRepository(), handle));
        // walletRepository() is called twice here, so the MyOviaPlus repository and the view model
        // hold separate wallet repositories over separate wallet APIs.
        map.put(com.dordevan.health.viewmodel.MyOviaPlusViewModel.class.getName(),
                () -> new com.dordevan.health.viewmodel.MyOviaPlusViewModel(
                        new com.dordevan.health.remote.MyOviaPlusRepository(restService(), walletRepository()), preferences(),
                        walletRepository(), handle));
        map.put(com.dordevan.healthplan.viewmodel.HealthPlanViewModel.class.getName(),
                () -> new com.dordevan.healthplan.viewmodel.HealthPlanViewModel(
                        new com.dordevan.healthplan.data.repository.HealthPlanFormRepository(restService()), preferences(), handle));
        map.put(com.dordevan.healthplan.viewmodel.HealthPlanLandingViewModel.class.getName(),
                () -> new com.dordevan.healthplan.viewmodel.HealthPlanLandingViewModel(
                        new com.dordevan.healthplan.data.repository.HealthPlanLandingRepository(restService())));
        // The log page repository, the view model and the photo uploader are all new per view
        // model; the preferences singleton is passed to both the repository and the view model.
        map.put(com.dordevan.dlp.LogPageViewModel.class.getName(),
                () -> new com.dordevan.dlp.LogPageViewModel(
                        new com.dordevan.dlp.data.repository.LogPageRepository(restService(), preferences()), preferences(),
                        photoUploader(), handle));
        // The caller owns the returned HashMap; nothing here keeps it, so a later call gives an
        // unrelated map.
        return map;
    }

    private final class ViewModelC extends ParentingSyncContract {
        /**
         * Set once by the builder; may be null when savedStateHandle was not called before build.
         */
        private final SavedStateHandle handle;

        ViewModelC(SavedStateHandle handle) {
            this.handle = handle;
        }

        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            // A fresh provider map is built on each call, with every provider closing over this
            // component's handle. Two view models from one ViewModelC therefore share that handle.
            return LazyClassKeyMap.of(viewModelFactories(handle));
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // No view model here uses assisted injection, so the assisted map is empty.
            return Collections.emptyMap();
        }
    }

    ViewModelComponentBuilder viewModelComponentBuilder() {
        // A new builder per call. Its handle starts null until savedStateHandle sets it.
        return new ViewModelComponentBuilder() {
            private SavedStateHandle handle;

            @Override
            public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
                // Must be called before build, or the view models that take a handle receive null.
                this.handle = handle;
                return this;
            }

            @Override
            public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
                // The lifecycle is accepted and not kept.
                return this;
            }

            @Override
            public dagger.hilt.android.components.ViewModelComponent build() {
                // One ViewModelC per build, holding whatever handle was set before.
                return new ViewModelC(handle);
            }
        };
    }

    DefaultViewModelFactories.InternalFactoryFactory internalFactoryFactory() {
        // Each call makes a new factory with a new component builder. The key map wraps the cached
        // name set, so the keys are worked out only once.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                LazyClassKeyMap.of(viewModelKeys()), viewModelComponentBuilder());
    }

    // ---- activity retained ----

    private final class ActivityRetainedC extends ParentingServiceContract {
        /**
         * Created once per retained component and returned unchanged by every
         * getActivityRetainedLifecycle call.
         */
        private final ActivityRetainedLifecycle lifecycle =
                ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
                        .provideActivityRetainedLifecycle();

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // A new builder per call, which keeps the last activity it was given.
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = activity;
                    return this;
                }

                @Override
                public dagger.hilt.android.components.ActivityComponent build() {
                    // The activity set before build goes into the new ActivityC; null if activity
                    // was never called.
                    return new ActivityC(activity);
                }
            };
        }
    }

    // ---- activities ----

    private final class ActivityC extends ParentingActivityContract
            implements FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        private final Activity activity;

        ActivityC(Activity activity) {
            this.activity = activity;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Each call gets a new factory from the outer component, sharing the cached view-model
            // names.
            return internalFactoryFactory();
        }

        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            // Wraps the same cached name map that internalFactoryFactory uses, so both report the
            // same set of classes.
            return LazyClassKeyMap.of(viewModelKeys());
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return viewModelComponentBuilder();
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // A new builder per call. The fragment it records goes into the FragmentC it builds.
            return new FragmentComponentBuilder() {
                private Fragment fragment;

                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    this.fragment = fragment;
                    return this;
                }

                @Override
                public dagger.hilt.android.components.FragmentComponent build() {
                    return new FragmentC(fragment);
                }
            };
        }

        @Override
        public FragmentComponentBuilder getBuilder() {
            // Both fragment builder entry points return the same kind of builder, so either Hilt
            // path gets a FragmentC.
            return fragmentComponentBuilder();
        }

        @Override
        public void inject(SplashActivity splash) {
            // Splash and welcome receive the same two singletons: preferences as the session and
            // the REST service.
            BaseSplashActivityMembersInjector.injectSession(splash, preferences());
            BaseSplashActivityMembersInjector.injectRestService(splash, restService());
        }

        @Override
        public void inject(WelcomeActivity welcome) {
            WelcomeActivityMembersInjector.injectSession(welcome, preferences());
            WelcomeActivityMembersInjector.injectRestService(welcome, restService());
            // The welcome data carries the login, sign-up and invitation activity classes, in that
            // order, for the welcome screen to start.
            WelcomeActivityMembersInjector.injectWelcomeData(welcome, new WelcomeActivityData(
                    LogInActivity.class, SignUpActivity.class, InvitationActivity.class));
        }

        /**
         * Shared by the three onboarding activities, which the Java types require to be
         * AuthenticateActivity subclasses. Each injection gets a new OnboardingStepController that
         * holds the activity itself.
         */
        private void injectAuthenticate(AuthenticateActivity authenticate) {
            AuthenticateActivity_MembersInjector.injectAppDependency(authenticate, preferences());
            AuthenticateActivity_MembersInjector.injectRestService(authenticate, restService());
            OnboardingInjector.setPresenter(authenticate, new OnboardingStepController(restService(),
                    preferences(), authenticate, AwsPhotoUpload.instance(application)));
            // A new, empty UserDetails per activity, so onboarding data does not carry over
            // between activity instances.
            OnboardingInjector.setOnboardingData(authenticate, new UserDetails());
        }

        @Override
        public void injectActivity(LogInActivity logIn) {
            injectAuthenticate(logIn);
        }

        @Override
        public void injectActivity(SignUpActivity signUp) {
            injectAuthenticate(signUp);
        }

        @Override
        public void inject(InvitationActivity invitation) {
            injectAuthenticate(invitation);
        }

        @Override
        public void injectMainActivity(MainActivity main) {
            // MainActivity receives preferences twice, through the bottom-nav injector and its own
            // injector, plus the interstitial store as its bottom nav and the shared Helpshift
            // wrapper.
            MainBottomNavMembersInjector.injectSession(main, preferences());
            MainBottomNavMembersInjector.injectRestService(main, restService());
            MainBottomNavMembersInjector.injectBottomNav(main, interstitialConfigStore());
            MainActivityMembersInjector.injectAppPreferences(main, preferences());
            main.helpshiftWrapper = helpshiftWrapper();
        }

        @Override
        public void injectFragmentHolderActivity(FragmentHolderActivity holder) {
        }

        @Override
        public void inject(com.dordevan.biometrics.PinActivity pin) {
            // The PIN screen's coordinator is the preferences singleton.
            com.dordevan.biometrics.PinActivityInjection.setCoordinator(pin, preferences());
        }

        @Override
        public void inject(com.britezo.parenting.ui.articles.ArticleFragmentsHolderActivity holder) {
        }

        @Override
        public void inject(com.britezo.nativehealth.activity.HealthHolderActivity health) {
            // The same provideOviaApi object is given to both the use case and the presenter. It
            // is created once per injection and captured by the lambda below.
            com.britezo.ovia.network.IOviaRestService oviaApi = networkModule.provideOviaApi(retrofit());
            // newBuilder copies the shared Retrofit, so adding the RxJava2 adapter here leaves the
            // shared instance unchanged. A new Retrofit and HealthApi are built on every
            // injection.
            app.network.api.HealthApi healthApi = retrofit().newBuilder()
                    .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                    .build().create(app.network.api.HealthApi.class);
            // The presenter is built only when the activity calls the factory with its view.
            // Presenters made from one injection share its API objects but get a new use case and
            // repositories.
            com.britezo.nativehealth.activity.HealthHolderInjector.injectPresenter(health,
                    view -> new com.britezo.nativehealth.activity.HealthHolderPresenter(view,
                            new ud.GetAssessmentDataUseCase(oviaApi),
                            new feed.data.DelegatingRepository(new app.network.api.HealthRepository(healthApi)),
                            oviaApi));
        }

        @Override
        public void inject(com.britezo.ovia.helpshift.HelpshiftHolderActivity support) {
            // The preferences singleton is the listener; the shared Helpshift wrapper is set next.
            helpshift.HelpshiftActivityBinder.setListener(support, preferences());
            helpshift.HelpshiftActivityBinder.setHelpshiftWrapper(support, helpshiftWrapper());
        }

        @Override
        public void inject(com.britezo.ovia.ui.activity.EmailVerificationInterstitialActivity interstitial) {
            com.britezo.ovia.ui.activity.EmailVerificationMembersInjector.injectSession(interstitial, preferences());
            // The cast gives the lambda the Kotlin Function1 type the injector expects. When
            // called, the callback starts the fragment holder on the personal info screen from the
            // given activity and returns Unit.
            com.britezo.ovia.ui.activity.EmailVerificationMembersInjector.injectCallback(interstitial,
                    (kotlin.jvm.functions.Function1<Activity, kotlin.Unit>) from -> {
                        from.startActivity(com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
                                .createLaunchIntent(from, "PersonalInfoFragment"));
                        return kotlin.Unit.INSTANCE;
                    });
        }

        @Override
        public void inject(com.britezo.ovia.ui.activity.ForgotPasswordActivity forgotPassword) {
        }

        @Override
        public void inject(com.britezo.ovia.ui.activity.OviaVideoActivity video) {
            com.britezo.ovia.ui.activity.OviaVideoMembersInjector.injectSession(video, preferences());
        }

        @Override
        public void inject(com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialActivity consent) {
        }

        @Override
        public void inject(com.britezo.ovia.ui.activity.compliance.labcorpondemand.LabcorpOnDemandPersonalizationConsentActivity consent) {
        }

        @Override
        public void inject(com.britezo.ovia.ui.activity.talmerel.InterstitialActivity interstitial) {
        }

        @Override
        public void inject(com.britezo.ovia.ui.activity.licenses.LicensesActivity licenses) {
            // The licenses screen reads its data with the shared Moshi, so it gets the adapters
            // NetworkModule registered.
            com.britezo.ovia.ui.activity.licenses.LicensesActivityInjections.injectMoshi(licenses, moshi());
        }

        @Override
        public void inject(com.britezo.parenting.ui.activities.MilestoneDetailsActivity milestone) {
            // The milestone screen receives the database singleton as its data storage.
            com.britezo.parenting.ui.activities.MilestoneDetailsFieldInjector.injectDataStorage(milestone, database());
        }

        @Override
        public void injectActivity(com.britezo.parenting.ui.logpage.BreastfeedingTimerActivity timer) {
            // The timer activity gets preferences as its app dependency and the database in the
            // slot named analytics.
            com.britezo.parenting.ui.logpage.BreastfeedingTimerActivity_MembersInjector.injectAppDependency(timer, preferences());
            com.britezo.parenting.ui.logpage.BreastfeedingTimerActivity_MembersInjector.injectAnalytics(timer, database());
        }

        @Override
        public void injectCoachingActivity(com.dordevan.coaching.ui.CoachingActivity coaching) {
        }

        @Override
        public void injectIntentFilterActivity(IntentFilterActivity intentFilter) {
            // The injector sets the session and REST service; the activity's own config and
            // dataStorage fields are then set directly to the same preferences and database.
            BaseIntentFilterActivityMembersInjector.injectSession(intentFilter, preferences());
            BaseIntentFilterActivityMembersInjector.injectRestService(intentFilter, restService());
            intentFilter.config = preferences();
            intentFilter.dataStorage = database();
        }
    }

    // ---- fragments ----

    private final class FragmentC extends ParentingFragmentContract
            implements com.dordevan.health.ui.MyOviaPlusFragmentInjector {
        private final Fragment fragment;

        FragmentC(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Gives fragments the same view-model factory path as activities, with the shared name
            // set.
            return internalFactoryFactory();
        }

        /**
         * Returns a callback that opens BaseFragmentHolderActivity on the screen named by tag from
         * any Context. The type parameter lets one helper fill fields typed for Activity or for
         * Context.
         */
        private <T extends Context> kotlin.jvm.functions.Function1<T, kotlin.Unit> opens(String tag) {
            return from -> {
                from.startActivity(BaseFragmentHolderActivity.createLaunchIntent(from, tag));
                return kotlin.Unit.INSTANCE;
            };
        }

        @Override
        public void inject(com.dordevan.articles.ui.ArticlesFragment articles) {
        }

        @Override
        public void injectFragment(app.articles.ArticlesByCategoryFragment articlesByCategory) {
        }

        @Override
        public void inject(com.dordevan.biometrics.SecureAccessFragment secureAccess) {
        }

        @Override
        public void injectConversationFragment(com.dordevan.coaching.ui.conversation.ConversationFragment conversation) {
        }

        @Override
        public void injectCoachingInboxFragment(com.dordevan.coaching.ui.inbox.CoachingInboxFragment inbox) {
            // The inbox reads preferences as its configuration and the interstitial store as its
            // remote config.
            inbox.configuration = preferences();
            inbox.remoteConfig = interstitialConfigStore();
        }

        @Override
        public void injectStartConversationFragment(com.dordevan.coaching.ui.startconversation.StartConversationFragment start) {
        }

        @Override
        public void injectCommunityAudienceFragment(com.dordevan.community.ui.CommunityAudienceFragment audience) {
            com.dordevan.community.ui.CommunityAudienceFragmentMembersInjector.injectField(audience, preferences());
        }

        @Override
        public void injectCommunityHomeFragment(com.dordevan.community.ui.CommunityHomeFragment home) {
            com.dordevan.community.ui.CommunityHomeFragmentMembersInjector.injectField(home, preferences());
        }

        @Override
        public void injectCommunitySearchFragment(com.dordevan.community.ui.CommunitySearchFragment search) {
        }

        @Override
        public void injectCommunityWriteQuestionFragment(com.dordevan.community.ui.CommunityWriteQuestionFragment write) {
        }

        @Override
        public void inject(com.dordevan.community.ui.question.CommunityQuestionFragment question) {
            // The application is cast to InjectableParentingApplication, so an application class
            // that does not implement it fails here with a ClassCastException.
            com.dordevan.community.ui.question.QuestionFragmentMembersInjector.injectDependency(question,
                    (InjectableParentingApplication) application);
        }

        @Override
        public void inject(com.dordevan.dlp.NewLogPageFragment logPage) {
            com.dordevan.dlp.NewLogPageFragmentMembersInjector.injectDependency(logPage, preferences());
        }

        @Override
        public void inject(com.dordevan.healthassessment.ui.HealthAssessmentFragment assessment) {
        }

        @Override
        public void inject(com.dordevan.healthassessment.ui.HealthAssessmentIntroFragment intro) {
            // Every intro fragment gets preferences. Only a ParentingIntroFragment also gets the
            // database, checked at run time with instanceof.
            intro.config = preferences();
            if (intro instanceof more.ParentingIntroFragment) {
                ((more.ParentingIntroFragment) intro).dataStorage = database();
            }
        }

        @Override
        public void inject(com.dordevan.healthplan.HealthPlanVerificationFailedFragment failed) {
        }

        @Override
        public void inject(com.dordevan.healthplan.HealthPlanFragment healthPlan) {
            com.dordevan.healthplan.HealthPlanFragmentFieldInjector.injectFirstDependency(healthPlan, preferences());
            // The health plan fragment's secure-access callback opens the holder on
            // SecureAccessFragment.
            healthPlan.launchSecureAccess = opens("SecureAccessFragment");
        }

        @Override
        public void injectInfoCards(com.dordevan.healthplan.InfoCardsFragment infoCards) {
        }

        @Override
        public void injectLandingPage(com.dordevan.healthplan.HealthPlanLandingPageFragment landing) {
            com.dordevan.healthplan.HealthPlanLandingPageFragmentInjector.setLandingDependency(landing, preferences());
        }

        @Override
        public void inject(com.dordevan.healthplan.SearchEmployerFragment search) {
            com.dordevan.healthplan.SearchEmployerFragmentMembersInjector.setRestService(search, restService());
        }

        @Override
        public void inject(com.dordevan.health.ui.MyOviaPlusFragment plus) {
            // The interstitial store is passed as the analytics helper, alongside preferences as
            // the config.
            plus.setConfig(preferences());
            plus.setAnalyticsHelper(interstitialConfigStore());
        }

        @Override
        public void injectHealthPathways(com.dordevan.pathways.HealthPathwaysFragment pathways) {
            // Pathways receives preferences and the interstitial store through the injector's two
            // setters.
            com.dordevan.pathways.HealthPathwaysFragmentInjector.setPathwaysDependency(pathways, preferences());
            com.dordevan.pathways.HealthPathwaysFragmentInjector.setPathwaysRepository(pathways, interstitialConfigStore());
        }

        @Override
        public void injectHealthConditions(com.dordevan.profile.healthconditions.HealthConditionsFragment conditions) {
        }

        @Override
        public void inject(com.dordevan.profile.personalinfo.PersonalInfoFragment personalInfo) {
        }

        @Override
        public void inject(com.dordevan.wallet.WalletEnrollmentFragment enrollment) {
            // Both wallet fragments get preferences as their factory dependency.
            com.dordevan.wallet.WalletEnrollmentInjector.injectFactory(enrollment, preferences());
        }

        @Override
        public void inject(com.dordevan.wallet.WalletVerificationFragment verification) {
            com.dordevan.wallet.WalletVerificationInjector.injectFactory(verification, preferences());
        }

        @Override
        public void injectAppInfoFragment(com.britezo.ovia.ui.fragment.AppInfoFragment appInfo) {
            com.britezo.ovia.ui.fragment.AppInfoFragmentMembersInjector.injectTracker(appInfo, preferences());
            // ApplicationInfo.from reads the application when the fragment is injected, so each
            // injection builds a new info object.
            com.britezo.ovia.ui.fragment.AppInfoFragmentMembersInjector.injectApplicationInfo(appInfo,
                    com.britezo.ovia.model.ApplicationInfo.from(application));
        }

        @Override
        public void injectSettingsFragment(com.britezo.ovia.ui.fragment.LoginFragment login) {
            // This method takes a LoginFragment and sets preferences as its navigator through the
            // settings fragment injector.
            com.britezo.ovia.ui.fragment.SettingsFragmentMembersInjector.injectNavigator(login, preferences());
        }

        @Override
        public void injectYourPrivacyFragment(com.britezo.ovia.ui.fragment.YourPrivacyFragment privacy) {
            com.britezo.ovia.ui.fragment.YourPrivacyFragmentMembersInjector.injectRestService(privacy, restService());
            com.britezo.ovia.ui.fragment.YourPrivacyFragmentMembersInjector.injectNavigator(privacy, preferences());
            // The privacy fragment gets the REST service, preferences as navigator and the
            // interstitial store as privacy settings.
            com.britezo.ovia.ui.fragment.YourPrivacyFragmentMembersInjector.injectPrivacySettings(privacy,
                    interstitialConfigStore());
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.more.debug.SentrySettingsFragment sentry) {
            sentry.config = preferences();
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleFragment toggles) {
            // The toggle list is loaded at injection time from a new FeatureToggleStore, so each
            // debug fragment shows the toggles as they stand when it is injected.
            com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleListInjector.setToggles(toggles,
                    ui.featuretoggle.FeatureToggleLoader.loadFeatureToggles(new FeatureToggleStore(application), application));
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.settings.ChangePasswordFragment changePassword) {
            // Both fields are set directly on the fragment from the shared singletons.
            changePassword.appPreferences = preferences();
            changePassword.restService = restService();
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.settings.email.EmailSettingsFragment emailSettings) {
        }

        @Override
        public void inject(com.britezo.parenting.ui.calendar.CalendarFragment calendar) {
            com.britezo.parenting.ui.calendar.CalendarFragmentMembersInjector.injectAppPreferences(calendar, preferences());
            com.britezo.parenting.ui.calendar.CalendarFragmentMembersInjector.injectChildManager(calendar, database());
            // The calendar gets its own FeatureToggleStore and a TimelineMapper over a new
            // ModelListMapper, beside the shared preferences, database and REST service.
            com.britezo.parenting.ui.calendar.CalendarFragmentMembersInjector.injectFeatureToggles(calendar,
                    new FeatureToggleStore(application));
            com.britezo.parenting.ui.calendar.CalendarFragmentMembersInjector.injectTimelineMapper(calendar,
                    new timeline.TimelineMapper(modelListMapper()));
            com.britezo.parenting.ui.calendar.CalendarFragmentMembersInjector.injectTimelineService(calendar, restService());
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.settings.SettingsFragment settings) {
            // The intent is built once here from the application context and kept by the fragment.
            // The two actions that follow open the holder on SecureAccessFragment and
            // DeleteAccountFragment.
            com.britezo.ovia.ui.fragment.settings.SettingsFragmentFieldInjector.injectIntent(settings,
                    BaseFragmentHolderActivity.createLaunchIntent(application, "ProfileFragment"));
            com.britezo.ovia.ui.fragment.settings.SettingsFragmentFieldInjector.injectQuaternaryAction(settings,
                    opens("SecureAccessFragment"));
            com.britezo.ovia.ui.fragment.settings.SettingsFragmentFieldInjector.injectSecondaryAction(settings,
                    opens("DeleteAccountFragment"));
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment verification) {
            verification.config = preferences();
            // The result argument is ignored; the home intent is always built with -1 as its
            // section.
            verification.getMainActivityIntent = (from, result) -> MainActivity.LAUNCHER.createHomeIntent(from, -1);
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsFragment push) {
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.settings.startweekon.StartWeekOnFragment startWeekOn) {
        }

        @Override
        public void inject(com.britezo.parenting.ui.fragments.addentry.AddMilestoneFragment milestone) {
            milestone.config = preferences();
        }

        @Override
        public void inject(com.britezo.parenting.ui.fragments.addentry.AddEntryFragment entry) {
            entry.config = preferences();
        }

        @Override
        public void inject(com.britezo.parenting.ui.fragments.entrydetails.EntryDetailsFragment details) {
            details.dataStorage = database();
            details.restService = restService();
            details.mapper = modelListMapper();
        }

        @Override
        public void injectFragment(com.britezo.parenting.ui.fragments.notificationsfeed.NotificationsFeedFragment feed) {
        }

        @Override
        public void injectFragment(com.britezo.parenting.ui.fragments.profile.ParentingProfileFragment profile) {
            // The profile's lateinit members (BaseProfileFragment): a status-22 settings sync opens home and calendar.
            profile.getMainActivityIntent = (from, section) -> MainActivity.LAUNCHER.createHomeIntent(from, section);
            // The time is read when the callback runs, not at injection, so the calendar opens at
            // the moment it is asked for.
            profile.getCalendarIntent = from -> ParentingApplication.getInstance()
                    .createCalendarIntent(from, System.currentTimeMillis());
            // The label is read once from the application's resources at injection and stored as a
            // string.
            profile.healthConditionsLabel = application.getString(com.britezo.parenting.R.string.health_conditions_title);
            profile.launchDoctorProvider = from -> {
                // Opens the holder on DoctorProviderFragment and returns Unit, as the Kotlin
                // function type requires.
                BaseFragmentHolderActivity.launch(from, "DoctorProviderFragment");
                return kotlin.Unit.INSTANCE;
            };
            profile.launchHealthPlan = (from, source) -> {
                // The source argument is ignored; every caller lands on HealthPlanFragment.
                BaseFragmentHolderActivity.launch(from, "HealthPlanFragment");
                return kotlin.Unit.INSTANCE;
            };
        }

        @Override
        public void injectFragment(com.britezo.parenting.ui.fragments.profile.childadminprofile.ChildAdminProfileFragment admin) {
        }

        @Override
        public void injectChildProfileFragment(com.britezo.parenting.ui.fragments.profile.childprofile.ChildProfileFragment child) {
        }

        @Override
        public void injectChildHealthConditionsFragment(com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions.ChildHealthConditionsFragment conditions) {
        }

        @Override
        public void injectChildPersonalInfoFragment(com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo.ChildPersonalInfoFragment personalInfo) {
            // Only the database is set; the view model gets everything else from the map.
            personalInfo.dataStorage = database();
        }

        @Override
        public void injectFragment(com.britezo.parenting.ui.logpage.ParentingLogPageFragment logPage) {
            logPage.parentingConfiguration = preferences();
            logPage.dataStorage = database();
            logPage.appRestService = restService();
            // Each manager passed in gets a new data source with a new photo uploader, over the
            // shared REST service and preferences.
            logPage.parentingDataSourceFactory = manager -> new com.britezo.parenting.ui.logpage.ParentingLogPageDataSource(
                    restService(), manager, photoUploader(), preferences());
        }

        @Override
        public void injectFragment(com.britezo.parenting.ui.milestones.MilestoneChecklistFragment checklist) {
        }

        @Override
        public void injectFragment(com.britezo.parenting.ui.onboarding.InvitationChildListFragment children) {
            // The child list gets preferences as its user session.
            com.britezo.parenting.ui.onboarding.InvitationChildListFragment_MembersInjector.injectUserSession(children, preferences());
        }

        @Override
        public void injectFragment(com.britezo.parenting.ui.onboarding.InvitationFragment invitation) {
        }

        @Override
        public void inject(com.britezo.parenting.ui.onboarding.UserDetailsFragment details) {
            details.configuration = preferences();
        }

        /**
         * Used by three inject methods, so the plain, onboarding and settings add-children
         * fragments all get the same database and preferences.
         */
        private void injectAddChildren(com.britezo.parenting.ui.onboarding.addchildren.BaseAddChildrenFragment addChildren) {
            addChildren.dataStorage = database();
            addChildren.config = preferences();
        }

        @Override
        public void inject(com.britezo.parenting.ui.onboarding.addchildren.AddChildrenFragment addChildren) {
            injectAddChildren(addChildren);
        }

        @Override
        public void inject(com.britezo.parenting.ui.onboarding.addchildren.BaseAddChildrenFragment addChildren) {
            injectAddChildren(addChildren);
        }

        @Override
        public void inject(com.britezo.parenting.ui.settings.PushNotificationsSettingsFragment push) {
        }

        @Override
        public void injectFragment(com.britezo.parenting.ui.settings.children.SettingsAddChildrenFragment addChildren) {
            injectAddChildren(addChildren);
        }

        @Override
        public void inject(com.britezo.ovia.ui.logpage.LogPageFragment logPage) {
        }

        // ---- settings area ----

        @Override
        public void inject(com.britezo.parenting.ui.settings.InvitePersonFragment invite) {
            invite.dataStorage = database();
            invite.restService = restService();
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.doctorprovider.BaseDoctorProviderFragment doctorProvider) {
            doctorProvider.appPreferences = preferences();
            doctorProvider.restService = restService();
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.more.debug.DebugInterstitialPreviewsFragment previews) {
            // The debug previews fragment gets an empty set, so it has no previews to list.
            previews.previews = Collections.emptySet();
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.more.debug.DebugMaterial3PreviewsFragment previews) {
        }

        @Override
        public void inject(com.britezo.ovia.ui.fragment.more.debug.DebugHelpshiftIssueFieldsFragment helpshift) {
            // The debug Helpshift fields screen reads preferences as its config.
            helpshift.config = preferences();
        }

        @Override
        public void injectFragment(com.britezo.parenting.ui.timeline.TimelineFragment timeline) {
            timeline.configuration = preferences();
            timeline.dataStorage = database();
            // The avatar file handler comes from the application, cast to app.BaseApplication; an
            // application that is not one fails here with a ClassCastException.
            com.britezo.ovia.timeline.ui.TimelineViewFields.setDataSource(timeline, ((app.BaseApplication) application).getAvatarFileHandler());
            com.britezo.ovia.timeline.ui.TimelineViewFields.setTimelineSource(timeline, preferences());
            com.britezo.ovia.timeline.ui.TimelineViewFields.setAlertSource(timeline, interstitialConfigStore());
            // The factory runs when the fragment asks for a presenter. Each presenter gets a new
            // CoroutineContexts, mapper, image downloader and uploader.
            timeline.presenterFactory = (view, interstitials) -> {
                com.britezo.parenting.ui.timeline.mvp.TimelinePresenter presenter =
                        com.britezo.parenting.ui.timeline.mvp.TimelinePresenterFactory.createTimelinePresenter(view,
                                interstitials, restService(), preferences(), database(), new app.util.CoroutineContexts());
                // These four setters run after the presenter is created and before it is returned,
                // so the fragment never sees a presenter missing them.
                com.britezo.ovia.timeline.mvp.TimelineEventDispatcher.injectModelListMapper(presenter, modelListMapper());
                com.britezo.ovia.timeline.mvp.TimelineEventDispatcher.injectAvatarFileHandler(presenter,
                        ((app.BaseApplication) application).getAvatarFileHandler());
                com.britezo.ovia.timeline.mvp.TimelineEventDispatcher.injectImageDownloader(presenter,
                        new app.photo.ImageDownloader());
                com.britezo.ovia.timeline.mvp.TimelineEventDispatcher.injectImageUploader(presenter, photoUploader());
                return presenter;
            };
            // The item presenter is a separate presenter type over a new
            // ParentingTimelineDataSource and its own FeatureToggleStore per call.
            timeline.itemPresenterFactory = view -> new com.britezo.ovia.timeline.mvp.TimelinePresenter(view,
                    new app.timeline.remote.ParentingTimelineDataSource(restService()), new FeatureToggleStore(application));
            // Each adapter built gets its own FeatureToggleStore, together with the connector and
            // item presenter the fragment passes in.
            timeline.adapterFactory = (connector, itemPresenter) -> new com.britezo.parenting.ui.timeline.ParentingTimelineAdapter(
                    connector, itemPresenter, new FeatureToggleStore(application));
            // The timeline's interstitials: the general data processing consent.
            timeline.interstitialsControllerFactory = registrar -> new com.britezo.ovia.timeline.util.TimelineInterstitialsController(
                    registrar, Collections.singleton(new com.britezo.ovia.timeline.util.GeneralDataProcessingConsentInterstitial(preferences())),
                    preferences());
        }
    }

    // ---- services ----

    private final class ServiceC extends ParentingReceiverContract {
        @Override
        public void injectService(com.britezo.ovia.services.fcm.OviaFirebaseMessagingService service) {
            // The Firebase messaging service is given the shared Helpshift wrapper, the same one
            // the application and activities hold.
            app.push.HelpshiftInjector.injectHelpshift(service, helpshiftWrapper());
        }
    }
}
