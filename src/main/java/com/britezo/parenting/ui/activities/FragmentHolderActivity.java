/*
 * Hosts one screen at a time, chosen by a string tag: createFragment maps each tag to a new
 * fragment after the base class has first try, and updateTagState marks a fixed set of tags as
 * full-screen. The toolbar shows either a title or a spinner, switched by setToolbarMode.
 * onToolbarReady finds both views and starts in title mode, and getToolbarSpinner hands the
 * spinner out for ToolbarSpinnerAbility. Back and home pop a fragment back stack before deferring
 * to the base activity, except that home is left unconsumed while the health plan fragment is
 * visible.
 */
package com.britezo.parenting.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.dordevan.articles.ui.ArticlesFragment;
import com.dordevan.biometrics.SecureAccessFragment;
import com.dordevan.checklists.ChecklistFragment;
import com.dordevan.community.ui.CommunityAudienceFragment;
import com.dordevan.community.ui.CommunityHomeFragment;
import com.dordevan.community.ui.CommunitySearchFragment;
import com.dordevan.community.ui.CommunityWriteQuestionFragment;
import com.dordevan.community.ui.question.CommunityQuestionFragment;
import com.dordevan.dlp.NewLogPageFragment;
import com.dordevan.health.ui.MyOviaPlusFragment;
import com.dordevan.healthplan.HealthPlanFragment;
import com.dordevan.healthplan.HealthPlanLandingPageFragment;
import com.dordevan.healthplan.HealthPlanVerificationFailedFragment;
import com.dordevan.healthplan.HealthcareInfoFragment;
import com.dordevan.healthplan.SearchEmployerFragment;
import com.dordevan.pathways.HealthPathwaysFragment;
import com.dordevan.profile.healthconditions.HealthConditionsFragment;
import com.dordevan.profile.personalinfo.PersonalInfoFragment;
import com.dordevan.wallet.WalletEnrollmentFragment;
import com.dordevan.wallet.WalletVerificationFragment;
import com.britezo.ovia.ui.fragment.SearchHospitalFragment;
import com.britezo.ovia.ui.fragment.YourPrivacyFragment;
import com.britezo.ovia.ui.fragment.doctorprovider.BaseDoctorProviderFragment;
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleFragment;
import com.britezo.ovia.ui.fragment.settings.ChangePasswordFragment;
import com.britezo.ovia.ui.fragment.settings.SettingsFragment;
import com.britezo.ovia.ui.fragment.settings.email.EmailSettingsFragment;
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment;
import com.britezo.parenting.R;
import com.britezo.parenting.ui.fragments.addentry.AddEntryFragment;
import com.britezo.parenting.ui.fragments.addentry.AddMilestoneFragment;
import com.britezo.parenting.ui.fragments.entrydetails.EntryDetailsFragment;
import com.britezo.parenting.ui.fragments.notificationsfeed.NotificationsFeedFragment;
import com.britezo.parenting.ui.fragments.profile.ParentingProfileFragment;
import com.britezo.parenting.ui.fragments.profile.childadminprofile.ChildAdminProfileFragment;
import com.britezo.parenting.ui.fragments.profile.childprofile.ChildProfileFragment;
import com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions.ChildHealthConditionsFragment;
import com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo.ChildPersonalInfoFragment;
import com.britezo.parenting.ui.logpage.ParentingLogPageFragment;
import com.britezo.parenting.ui.milestones.MilestoneChecklistFragment;
import com.britezo.parenting.ui.settings.DeleteAccountSettingsFragment;
import com.britezo.parenting.ui.settings.InvitePersonFragment;
import com.britezo.parenting.ui.settings.children.SettingsAddChildrenFragment;
import com.britezo.parenting.ui.settings.PushNotificationsSettingsFragment;

import about.AboutFragment;

import videos.VideosFragment;

import more.ParentingIntroFragment;

import childfilter.ToolbarSpinnerAbility;

import health.HealthAssessmentWelcomeFragment;

import programs.ProgramDetailsFragment;

import unitsettings.UnitsSettingsFragment;

/**
 * Adding a screen means a case in createFragment and, if it should fill the screen, one in
 * updateTagState. Both match the same literal strings: a tag missing from createFragment throws,
 * while one misspelt in updateTagState just leaves that screen not full-screen.
 */
public class FragmentHolderActivity extends GeneratedFragmentHolderActivity
        implements ToolbarSpinnerAbility {

    /**
     * Null until onToolbarReady runs; setToolbarMode checks for that.
     */
    private TextView toolbarTitle;
    /**
     * Public and also returned by getToolbarSpinner; it is null before onToolbarReady, so callers
     * of either must handle null.
     */
    public Spinner toolbarSpinner;

    @Override
    protected void updateTagState(String tag) {
        // The base class handles the tag first; the switch below can only turn fullScreen on,
        // never off, so unlisted tags keep whatever value the base left.
        super.updateTagState(tag);
        // Switching on a String throws NullPointerException for a null tag, so callers must pass a
        // non-null tag.
        switch (tag) {
            case "HealthcareInfoFragment":
            case "VideosFragment":
            case "HPEVerificationFailedFragment":
            case "HealthPathwaysFragment":
            case "YourPrivacyFragment":
            case "HealthAssessmentIntro":
            case "DoctorProviderFragment":
            case "ChangePasswordFragment":
            case "SettingsAddChildrenFragment":
            case "DeleteAccountFragment":
            case "EmailSettingsFragment":
            case "SecureAccessFragment":
            case "FeatureToggleFragment":
            case "ChildAdminProfileFragment":
            case "MyOviaPlusFragment":
            case "EmailIdentityVerificationFragment":
            case "UnitsFragment":
                // Every tag listed above also has a case in createFragment; for example
                // "UnitsFragment" builds a UnitsSettingsFragment and is shown full-screen.
                fullScreen = true;
                break;
        }
    }

    @Override
    protected void onToolbarReady(ActionBar toolbar) {
        // Both views are looked up by id in the current layout; either may be null if the layout
        // lacks it, which setToolbarMode tolerates.
        toolbarTitle = findViewById(R.id.tb_title);
        toolbarSpinner = findViewById(R.id.tb_spinner);
        // false selects title mode: the title is shown and the spinner is removed from layout
        // until a screen asks for spinner mode.
        setToolbarMode(false);
    }

    @Override
    public void onBackPressed() {
        // Pops one entry from the back stack of getFragmentManager() and stops there; the base
        // back handling runs only when that stack is empty.
        if(getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return;
        }
       super.onBackPressed();
    }

    @Override
    protected boolean isLogPageTag(String tag) {
        // Calling equals on the literal makes a null tag yield false instead of throwing.
        return "ParentingLogPageFragment".equals(tag) ||
                "NewLogPageFragment".equals(tag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button; here it goes through the same back
        // handling as the system back key.
        if (item.getItemId() == android.R.id.home) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag("HealthPlanFragment");
            // With no HealthPlanFragment attached, or one that is not visible, home acts as back
            // and returning true consumes the event.
            if (fragment == null || !fragment.isVisible()) {
                onBackPressed();
            } else {
                // While the health plan screen is visible the event is left unconsumed, so it can
                // be handled elsewhere, for instance by fragments, instead of triggering back
                // navigation.
                return false;
            }
            return true;
        }
        // Any other menu item goes to the base activity.
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected Fragment createFragment(String tag) {
        // The base class gets first chance at every tag; a fragment it returns is used as is, and
        // the intent's arguments bundle below is not applied to it.
        Fragment fragment = super.createFragment(tag);
        if(fragment != null) {
            return fragment;
        }
        // Tags do not always equal class names: "DeleteAccountFragment" yields
        // DeleteAccountSettingsFragment and "QuestionFragment" yields CommunityQuestionFragment,
        // so trace a screen by its tag string.
        switch (tag) {
            case "ParentingLogPageFragment":
                fragment = ParentingLogPageFragment.newInstance();
                break;
            case "AddEntryFragment":
                fragment = AddEntryFragment.newDefaultInstance();
                break;
            case "ChecklistFragment":
                fragment = new ChecklistFragment();
                break;
            case "AddMilestoneFragment":
                fragment = AddMilestoneFragment.newInstance();
                break;
            // This tag is "MilestoneChecklist", without the Fragment suffix.
            case "MilestoneChecklist":
                fragment = new MilestoneChecklistFragment();
                break;
            // Builds a ParentingIntroFragment with false passed to its factory; the same tag is
            // marked full-screen in updateTagState.
            case "HealthAssessmentIntro":
                fragment = ParentingIntroFragment.newInstance(false);
                break;
            case "ArticlesFragment":
                fragment = new ArticlesFragment();
                break;
            case "EntryDetailsFragment":
                fragment = new EntryDetailsFragment();
                break;
            case "EmailIdentityVerificationFragment":
                fragment = new EmailIdentityVerificationFragment();
                break;
            case "SecureAccessFragment":
                fragment = new SecureAccessFragment();
                break;
            case "FeatureToggleFragment":
                fragment = new FeatureToggleFragment();
                break;
            case "ChangePasswordFragment":
                fragment = new ChangePasswordFragment();
                break;
            case "DeleteAccountFragment":
                fragment = new DeleteAccountSettingsFragment();
                break;
            case "EmailSettingsFragment":
                fragment = new EmailSettingsFragment();
                break;
            case "PushNotificationsFragment":
                fragment = new PushNotificationsSettingsFragment();
                break;
            case "SettingsFragment":
                fragment = new SettingsFragment();
                break;
            case "VideosFragment":
                fragment = new VideosFragment();
                break;
            case "AboutOviaHealthFragment":
                fragment = new AboutFragment();
                break;
            // "ProfileFragment" maps to ParentingProfileFragment; PersonalInfoFragment has its own
            // tag below.
            case "ProfileFragment":
                fragment = new ParentingProfileFragment();
                break;
            case "PersonalInfoFragment":
                fragment = new PersonalInfoFragment();
                break;
            case "WalletEnrollmentFragment":
                fragment = new WalletEnrollmentFragment();
                break;
            case "WalletVerificationFragment":
                fragment = new WalletVerificationFragment();
                break;
            // The "DoctorProviderFragment" tag creates BaseDoctorProviderFragment directly.
            case "DoctorProviderFragment":
                fragment = new BaseDoctorProviderFragment();
                break;
            case "YourPrivacyFragment":
                fragment = new YourPrivacyFragment();
                break;
            case "UnitsFragment":
                fragment = new UnitsSettingsFragment();
                break;
            case "SettingsAddChildrenFragment":
                fragment = new SettingsAddChildrenFragment();
                break;
            case "InvitePersonFragment":
                fragment = new InvitePersonFragment();
                break;
            case "QuestionFragment":
                fragment = new CommunityQuestionFragment();
                break;
            case "CommunityHomeFragment":
                fragment = new CommunityHomeFragment();
                break;
            case "CommunitySearchFragment":
                fragment = new CommunitySearchFragment();
                break;
            case "CommunityAudienceFragment":
                fragment = new CommunityAudienceFragment();
                break;
            case "CommunityWriteQuestionFragment":
                fragment = new CommunityWriteQuestionFragment();
                break;
            case "HealthFragment":
                fragment = new HealthAssessmentWelcomeFragment();
                break;
            case "HealthPlanFragment":
                fragment = new HealthPlanFragment();
                break;
            case "HealthConditionsFragment":
                fragment = new HealthConditionsFragment();
                break;
            case "ChildProfileFragment":
                fragment = new ChildProfileFragment();
                break;
            case "ChildPersonalInfoFragment":
                fragment = new ChildPersonalInfoFragment();
                break;
            case "ChildAdminProfileFragment":
                fragment = new ChildAdminProfileFragment();
                break;
            case "HealthcareInfoFragment":
                fragment = new HealthcareInfoFragment();
                break;
            case "MyOviaPlusFragment":
                fragment = new MyOviaPlusFragment();
                break;
            case "ChildHealthConditionsFragment":
                fragment = new ChildHealthConditionsFragment();
                break;
            case "HealthPathwaysFragment":
                fragment = new HealthPathwaysFragment();
                break;
            case "NewLogPageFragment":
                fragment = new NewLogPageFragment();
                break;
            case "ProgramDetailsFragment":
                fragment = new ProgramDetailsFragment();
                break;
            case "SearchHospitalFragment":
                fragment = new SearchHospitalFragment();
                break;
            case "NotificationsFeedFragment":
                fragment = new NotificationsFeedFragment();
                break;
            // HPE-prefixed tags map to health plan classes: this one to
            // HealthPlanVerificationFailedFragment and "HPELandingPageFragment" below to
            // HealthPlanLandingPageFragment.
            case "HPEVerificationFailedFragment":
                fragment = new HealthPlanVerificationFailedFragment();
                break;
            case "SearchEmployerFragment":
                fragment = new SearchEmployerFragment();
                break;
            case "HPELandingPageFragment":
                fragment = new HealthPlanLandingPageFragment();
                break;
            default:
                // An unrecognised tag throws a RuntimeException naming the tag, so a tag that
                // reaches this switch never produces null.
                throw new RuntimeException("Unknown fragment tag: " + tag);
        }
        // The same "arguments" bundle from the launching intent goes to whichever fragment was
        // built here, whatever its tag; without it the fragment keeps the arguments it was created
        // with.
        Bundle args = getIntent().getBundleExtra("arguments");
        if (args != null) {
            // setArguments replaces the whole bundle, so any arguments a newInstance factory above
            // may have set are replaced when the intent carries one.
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public Spinner getToolbarSpinner() {
        // Returns null if onToolbarReady has not run yet.
        return toolbarSpinner;
    }



    @Override
    public void setToolbarMode(boolean isSpinnerMode) {
        // The null checks make a call before onToolbarReady do nothing; a later onToolbarReady
        // then resets to title mode.
        if (toolbarSpinner != null) {
            // When both views exist exactly one is visible: true shows the spinner and false the
            // title, and GONE also removes the hidden view from layout.
            toolbarSpinner.setVisibility(isSpinnerMode ? View.VISIBLE : View.GONE);
        }
        if (toolbarTitle != null) {
            toolbarTitle.setVisibility(isSpinnerMode ? View.GONE : View.VISIBLE);
        }
    }

}
