/*
 * Base onboarding screen that forwards lifecycle events and deep links to its presenter and gates
 * back presses behind an authentication check. onCreate records whether auth is needed, onStart
 * forwards a deep link found in the launch intent, and onStop and onDestroy notify the presenter
 * after the superclass runs. It also serves as the OnboardingView, returning the injected
 * presenter and onboarding data and showing an alert with error title and message strings and
 * default buttons.
 */
package app.onboarding;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import app.resources.StringRes;

import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.ovia.ui.activity.onboarding.OnboardingData;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;
import com.britezo.ovia.utils.AuthUtils;

/**
 * The presenter and onboardingData fields are written through OnboardingInjector. The presenter
 * must be set before onStart, onStop and onDestroy, which call it directly.
 */
public abstract class OnboardingActivity extends BaseActivity implements OnboardingView {
    protected OnboardingData onboardingData;
    protected OnboardingPresenter presenter;
    private boolean needsAuth = false;

    /**
     * Both extras must be present and the auth code non-empty before the presenter is told; a
     * missing key, a null intent or an empty code leaves the link unhandled with no error. Because
     * this runs from onStart and the extras are left in place, the same link is forwarded again
     * each time the activity restarts.
     */
    private void handleDeepLink() {
        Intent intentToLaunch;
        BaseBundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("deep_link_intent") && extras.containsKey("deep_link_auth_code")) {
            intentToLaunch = (Intent) extras.get("deep_link_intent");
            String string = extras.getString("deep_link_auth_code", "");
            if (intentToLaunch != null && !TextUtils.isEmpty(string)) {
                this.presenter.onDeepLinkReceived(intentToLaunch, string);
            }
        }
    }

    @Override
    public OnboardingPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public boolean handleBack() {
        // needsAuth is read in onCreate and refreshed on each back press.
        needsAuth = AuthUtils.needsAuth(this);
        if (needsAuth) {
            AuthUtils.requestAuth(this);
            return true;
        }
        return false;
    }

    @Override
    public OnboardingData getUserDetails() {
        return onboardingData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needsAuth = AuthUtils.needsAuth(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handleDeepLink();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.presenter.onViewStopped();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.onDestroyView();
    }

    public void onDeepLinkHandled() {
    }

    @Override
    public void showErrorDialog() {
        (new OviaAlertDialog.AlertDialogBuilder()
                .setTitle(getString(StringRes.errorDialogTitle))
                .setMessage(getString(StringRes.errorDialogMessage))
                .setDefaultButtons().build())
                .show(getSupportFragmentManager());
    }
}
