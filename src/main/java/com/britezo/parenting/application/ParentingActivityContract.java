package com.britezo.parenting.application;

import app.articles2.ArticleActivityInjector;
import com.dordevan.biometrics.PinActivityInjector;
import com.dordevan.coaching.ui.CoachingActivityInjector;
import com.britezo.nativehealth.activity.HealthHolderActivityInjector;
import com.britezo.ovia.ui.activity.EmailVerificationInjector;
import com.britezo.ovia.ui.activity.ForgotPasswordInjector;
import com.britezo.ovia.ui.activity.OviaVideoActivityInjector;
import com.britezo.ovia.ui.activity.WelcomeActivityInjector;
import com.britezo.ovia.ui.activity.compliance.GeneralDataProcessingConsentInterstitialInjector;
import com.britezo.ovia.ui.activity.compliance.labcorpondemand.LabcorpOnDemandPersonalizationConsentInjector;
import com.britezo.ovia.ui.activity.licenses.LicensesInjector;
import com.britezo.parenting.ui.activities.FragmentHolderActivityInjector;
import com.britezo.parenting.ui.activities.IntentFilterActivityInjector;
import com.britezo.parenting.ui.activities.MainActivityInjector;
import com.britezo.parenting.ui.activities.MilestoneDetailsActivityInjector;
import com.britezo.parenting.ui.activities.SplashActivityInjector;
import com.britezo.parenting.ui.logpage.BreastfeedingTimerInjector;
import com.britezo.parenting.ui.onboarding.InvitationActivityInjector;
import com.britezo.parenting.ui.onboarding.LogInActivityInjector;
import com.britezo.parenting.ui.onboarding.SignUpActivityInjector;
import helpshift.HelpshiftInjector;
import talmerel.InterstitialInjector;
import parentingscreens.ScreenActivityInjector;
import app.di.hilt.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.components.ActivityComponent;

/**
 * An abstract type with no body. It only gathers every activity injector interface into one type.
 * An activity whose injector interface is not listed here cannot be reached through this type.
 * GeneratedComponent appears on every contract in this package.
 */
public abstract class ParentingActivityContract implements PinActivityInjector, ArticleActivityInjector,
        HealthHolderActivityInjector, HelpshiftInjector, EmailVerificationInjector, ForgotPasswordInjector,
        OviaVideoActivityInjector, WelcomeActivityInjector, GeneralDataProcessingConsentInterstitialInjector,
        LabcorpOnDemandPersonalizationConsentInjector, InterstitialInjector, LicensesInjector,
        FragmentHolderActivityInjector, IntentFilterActivityInjector, MainActivityInjector,
        MilestoneDetailsActivityInjector, SplashActivityInjector, ScreenActivityInjector, BreastfeedingTimerInjector,
        InvitationActivityInjector, LogInActivityInjector, SignUpActivityInjector, CoachingActivityInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        FragmentComponentManager.FragmentEntryPoint, GeneratedComponent {

}
