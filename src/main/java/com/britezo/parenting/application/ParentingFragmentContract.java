package com.britezo.parenting.application;

import addchild.ParentingAddChildrenFragmentInjector;
import articlelist.ArticleListFragmentInjector;
import checklist.ChecklistFragmentInjector;
import checklistdetails.ChecklistDetailsFragmentInjector;
import checkliststoday.ChecklistsTodayFragmentInjector;
import childscreens.ChildScreenFragmentInjector;
import com.dordevan.articles.ui.ArticlesFragmentInjector;
import com.dordevan.biometrics.SecureAccessFragmentInjector;
import com.dordevan.checklists.ChecklistsFragmentInjector;
import com.dordevan.coaching.ui.conversation.CoachingConversationFragmentInjector;
import com.dordevan.coaching.ui.inbox.InboxFragmentInjector;
import com.dordevan.coaching.ui.startconversation.StartConversationFragmentInjector;
import com.dordevan.community.ui.CommunityAudienceFragmentInjector;
import com.dordevan.community.ui.CommunityHomeFragmentInjector;
import com.dordevan.community.ui.CommunitySearchFragmentInjector;
import com.dordevan.community.ui.CommunityWriteQuestionFragmentInjector;
import com.dordevan.community.ui.question.QuestionFragmentInjector;
import com.dordevan.dlp.NewLogPageFragmentInjector;
import com.dordevan.health.ui.HealthPlusFragmentInjector;
import com.dordevan.healthassessment.ui.HealthAssessmentFragmentInjector;
import com.dordevan.healthassessment.ui.HealthAssessmentIntroFragmentInjector;
import com.dordevan.healthplan.HealthPlanDetailFragmentInjector;
import com.dordevan.healthplan.HealthPlanFragmentInjector;
import com.dordevan.healthplan.HealthPlanLandingPageEntryPoint;
import com.dordevan.healthplan.InfoCardsEntryPoint;
import com.dordevan.healthplan.SearchEmployerFragmentInjector;
import com.dordevan.pathways.HealthPathwaysEntryPoint;
import com.dordevan.profile.healthconditions.HealthConditionsEntryPoint;
import com.dordevan.profile.personalinfo.PersonalInfoFragmentInjector;
import com.dordevan.wallet.WalletEnrollmentFragmentInjector;
import com.dordevan.wallet.WalletVerificationFragmentInjector;
import com.britezo.ovia.ui.fragment.AppInfoFragmentGeneratedInjector;
import com.britezo.ovia.ui.fragment.SettingsFragmentGeneratedInjector;
import com.britezo.ovia.ui.fragment.YourPrivacyFragmentGeneratedInjector;
import com.britezo.ovia.ui.fragment.doctorprovider.RecentDoctorProvidersFragmentInjector;
import com.britezo.ovia.ui.fragment.logpage.LogPageFragmentInjector;
import com.britezo.ovia.ui.fragment.more.debug.DebugFragmentInjector;
import com.britezo.ovia.ui.fragment.more.debug.DebugLogFragmentInjector;
import com.britezo.ovia.ui.fragment.more.debug.DebugNetworkFragmentInjector;
import com.britezo.ovia.ui.fragment.more.debug.DebugNotificationsFragmentInjector;
import com.britezo.ovia.ui.fragment.more.debug.DebugSettingsFragmentInjector;
import com.britezo.ovia.ui.fragment.more.debug.DebugToolsFragmentInjector;
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleFragmentInjector;
import com.britezo.ovia.ui.fragment.settings.ChangePasswordFragmentInjector;
import com.britezo.ovia.ui.fragment.settings.SettingsFragmentInjector;
import com.britezo.ovia.ui.fragment.settings.email.EmailSettingsFragmentInjector;
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailVerificationFragmentInjector;
import com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsFragmentInjector;
import com.britezo.ovia.ui.fragment.settings.startweekon.StartWeekOnFragmentInjector;
import com.britezo.parenting.ui.fragments.addentry.AddEntryFragmentEntryPoint;
import com.britezo.parenting.ui.fragments.addentry.AddEntryFragmentInjector;
import com.britezo.parenting.ui.fragments.entrydetails.EntryDetailsFragmentInjector;
import com.britezo.parenting.ui.fragments.notificationsfeed.NotificationsFeedFragmentComponent;
import com.britezo.parenting.ui.fragments.profile.ProfileFragmentComponent;
import com.britezo.parenting.ui.fragments.profile.childadminprofile.ChildAdminProfileFragmentComponent;
import com.britezo.parenting.ui.fragments.profile.childprofile.ChildProfileFragmentInjector;
import com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions.ChildHealthConditionsFragmentInjector;
import com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo.ChildPersonalInfoFragmentInjector;
import com.britezo.parenting.ui.logpage.ParentingLogPageFragmentInjector;
import com.britezo.parenting.ui.milestones.MilestoneChecklistFragmentInjector;
import com.britezo.parenting.ui.onboarding.InvitationChildListFragmentInjector;
import com.britezo.parenting.ui.onboarding.InvitationFragmentInjector;
import com.britezo.parenting.ui.onboarding.OnboardingFragmentInjector;
import com.britezo.parenting.ui.onboarding.addchildren.AddChildrenStepInjector;
import com.britezo.parenting.ui.onboarding.addchildren.BaseAddChildrenFragmentInjector;
import com.britezo.parenting.ui.settings.ParentingSettingsFragmentInjector;
import com.britezo.parenting.ui.settings.PushNotificationsComponent;
import timeline.CalendarFragmentComponent;
import com.britezo.parenting.ui.settings.children.SettingsAddChildrenInjector;
import com.britezo.parenting.ui.timeline.TimelineFragmentInjector;
import home.HomeFragmentInjector;
import home.HomeTabFragmentInjector;
import parentingarticles.ParentingArticlesFragmentInjector;
import parentingscreens.ScreenFragmentInjector;
import parentingsettings.ChildSettingsFragmentInjector;
import units.UnitsFragmentInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.FragmentComponent;

/**
 * An abstract type with no body. It gathers the injector, entry-point and component interfaces for
 * every fragment into a single type, covering both this app's screens and the shared ones from
 * other modules. A fragment whose interface is missing from this list cannot be reached through
 * this type. The list ends with the same GeneratedComponent that every other contract here implements.
 */
public abstract class ParentingFragmentContract implements ArticlesFragmentInjector, SecureAccessFragmentInjector,
        ChecklistsFragmentInjector, CoachingConversationFragmentInjector, InboxFragmentInjector,
        StartConversationFragmentInjector, CommunityAudienceFragmentInjector, CommunityHomeFragmentInjector,
        CommunitySearchFragmentInjector, CommunityWriteQuestionFragmentInjector, QuestionFragmentInjector,
        NewLogPageFragmentInjector, HealthPlusFragmentInjector, HealthAssessmentFragmentInjector,
        HealthAssessmentIntroFragmentInjector, HealthPlanDetailFragmentInjector, HealthPlanFragmentInjector,
        HealthPlanLandingPageEntryPoint, InfoCardsEntryPoint, SearchEmployerFragmentInjector, HealthPathwaysEntryPoint,
        HealthConditionsEntryPoint, PersonalInfoFragmentInjector, WalletEnrollmentFragmentInjector,
        WalletVerificationFragmentInjector, ChecklistsTodayFragmentInjector, ChecklistFragmentInjector,
        ChecklistDetailsFragmentInjector, AppInfoFragmentGeneratedInjector, SettingsFragmentGeneratedInjector,
        YourPrivacyFragmentGeneratedInjector, ArticleListFragmentInjector, RecentDoctorProvidersFragmentInjector,
        LogPageFragmentInjector, DebugFragmentInjector, DebugLogFragmentInjector, DebugNetworkFragmentInjector,
        DebugNotificationsFragmentInjector, DebugSettingsFragmentInjector, DebugToolsFragmentInjector,
        FeatureToggleFragmentInjector, ChangePasswordFragmentInjector, SettingsFragmentInjector,
        EmailSettingsFragmentInjector, EmailVerificationFragmentInjector, PushNotificationsFragmentInjector,
        StartWeekOnFragmentInjector, UnitsFragmentInjector, ParentingAddChildrenFragmentInjector,
        ScreenFragmentInjector, ParentingArticlesFragmentInjector, HomeFragmentInjector, HomeTabFragmentInjector,
        AddEntryFragmentEntryPoint, AddEntryFragmentInjector, EntryDetailsFragmentInjector,
        NotificationsFeedFragmentComponent, ProfileFragmentComponent, ChildAdminProfileFragmentComponent,
        ChildProfileFragmentInjector, ChildHealthConditionsFragmentInjector, ChildPersonalInfoFragmentInjector,
        ChildScreenFragmentInjector, ParentingLogPageFragmentInjector, MilestoneChecklistFragmentInjector,
        InvitationChildListFragmentInjector, InvitationFragmentInjector, OnboardingFragmentInjector,
        AddChildrenStepInjector, BaseAddChildrenFragmentInjector, ParentingSettingsFragmentInjector,
        PushNotificationsComponent, SettingsAddChildrenInjector, ChildSettingsFragmentInjector,
        TimelineFragmentInjector, CalendarFragmentComponent, app.articles.FragmentInjector,
        // settings area: the invite, doctor/provider and debug screens cast their component to these
        com.britezo.parenting.ui.settings.FragmentInjector,
        com.britezo.ovia.ui.fragment.doctorprovider.DoctorProviderFragmentInjector,
        com.britezo.ovia.ui.fragment.more.debug.DebugPreviewsFragmentInjector,
        com.britezo.ovia.ui.fragment.more.debug.DebugMaterial3PreviewsFragmentInjector,
        com.britezo.ovia.ui.fragment.more.debug.DebugHelpshiftIssueFieldsFragmentInjector,
        FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent {

}
