/*
 * Base for onboarding fragments that requires its host to implement
 * AuthenticateFragmentInteractionListener and holds that listener only between attach and detach.
 */
package com.britezo.parenting.ui.onboarding;

import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.britezo.parenting.services.network.update.UserDetails;

import com.britezo.ovia.ui.fragment.BaseFragment;

public abstract class AuthenticateFragment extends BaseFragment {

    protected AuthenticateFragmentInteractionListener listener;

    public void setHomeButtonEnabled(boolean enabled) {
        // Requires the fragment to be attached to an AppCompatActivity. When the activity has no
        // support action bar nothing changes, and the menu is invalidated only after the up button
        // is toggled.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(enabled);
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach, with a message naming the
        // host and the missing interface.
        try {
            listener = (AuthenticateFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement AuthenticateFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to its former host.
        listener = null;
    }

    public interface AuthenticateFragmentInteractionListener {

        OnboardingStepController getStepController();

        UserDetails getUserDetails();
    }
}
