/*
 * Sign-up host that starts with a UserDetailsFragment and adapts the base flow's callbacks. The
 * loading and message callbacks act only while a LoginFragment is current: loading toggles its
 * enterprise benefit view, and a message turns push on and records registration completion. An
 * error message containing already in use becomes a dialog that offers to log in, in place of the
 * base step handling. Redirects go to HealthPlanFragment's intent with a signup source.
 */
package com.britezo.parenting.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.dialogs.AlertDialogListener;
import app.util.DisplayMessage;

import com.dordevan.healthplan.HealthPlanFragment;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;
import com.britezo.ovia.ui.fragment.LoginFragment;
import com.britezo.parenting.R;
import com.britezo.parenting.application.ParentingApplication;

public class SignUpActivity extends SignUpActivityBase implements AuthenticateFragment.AuthenticateFragmentInteractionListener {

    @Override
    public void setLoading(boolean isLoading) {
        Fragment currentFragment = getCurrentFragment();
        // isLoading is passed as the benefit view's visibility; with any other fragment shown, the
        // call does nothing.
        if (currentFragment instanceof LoginFragment) {
            ((LoginFragment) currentFragment).setEnterpriseBenefitVisible(isLoading);
        }
    }

    @Override
    protected UserDetailsFragment createInitialFragment() {
        return UserDetailsFragment.newInstance();
    }

    @Override
    public void showMessage(String message) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof LoginFragment) {
            // Push is enabled before tracking; messages that arrive while another fragment is
            // shown are ignored.
            ParentingApplication.getInstance2().setPushEnabled(true);
            ((LoginFragment) currentFragment).trackRegistrationCompleted(message);
        }
    }

    @Override
    public void setStep(DisplayMessage displayMessage) {
        String errorMessage = displayMessage.getDisplayMessage(this);
        // The match is a case-sensitive substring check on the resolved message, and null or empty
        // messages skip it.
        if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("already in use")) {
            new OviaAlertDialog.AlertDialogBuilder()
                    .setTitle(getString(R.string.email_in_use))
                    .setMessage(getString(R.string.email_in_use_detail))
                    .setNegativeButton(getString(R.string.cancel).toUpperCase())
                    .setPositiveButton(getString(R.string.log_in).toUpperCase())
                    .setListener(new AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            // Opens LogInActivity on top; this activity is not finished.
                            startActivity(new Intent(SignUpActivity.this, LogInActivity.class));
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    })
                    .build()
                    .show(getSupportFragmentManager(), "OviaAlertDialog");
            // Returning here skips super.setStep, so the base class never sees this message.
            return;
        }

        super.setStep(displayMessage);
    }

    @Override
    public Intent getRedirectIntent() {
        // config is inherited from the base activity.
        return HealthPlanFragment.createIntent(this, config, "signup");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // The persistable overload repeats the action bar setup so the up button also shows on
        // that path.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void showFragment(Fragment fragment, String tag) {
        super.showFragment(fragment, tag);
        // Checked after super.showFragment so the title change follows the fragment swap.
        if (fragment instanceof LoginFragment) {
            setTitle(R.string.finish_sign_up);
        }
    }
}
