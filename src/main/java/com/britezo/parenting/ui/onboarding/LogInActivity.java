/*
 * Login host that starts with a LoginFragment, sets the onboarding layout through ActivityLoader
 * after super.onCreate, and takes its title from R.string.log_in.
 */
package com.britezo.parenting.ui.onboarding;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.britezo.ovia.ui.fragment.LoginFragment;
import com.britezo.parenting.R;

import kotlin.Unit;

import loader.ActivityLoader;

public class LogInActivity extends LogInActivityBase implements AuthenticateFragment.AuthenticateFragmentInteractionListener {

    @Override
    protected Fragment createInitialFragment() {
        return new LoginFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLoader.load(this, true, this::showLoginLayout);
        setTitle(R.string.log_in);
    }

    @Override
    public void finishFlow() {
        showFragment(UserDetailsFragment.newInstance(true), "UserDetailsFragment");
    }

    private Unit showLoginLayout() {
        setContentView(R.layout.activity_onboarding);
        return Unit.INSTANCE;
    }
}
