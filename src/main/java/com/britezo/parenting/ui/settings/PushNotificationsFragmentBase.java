/*
 * Adds component-context wrapping and one-time injection to PushNotificationsFragment. Unlike
 * InvitePersonFragmentBase, it keeps no component manager of its own: inject casts this fragment
 * to GeneratedComponentManager and to PushNotificationsSettingsFragment. Both casts throw
 * ClassCastException unless the concrete instance is both. Both onAttach overloads set up the
 * wrapper and inject, and getContext and the inflater expose the wrapped context.
 */
package com.britezo.parenting.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsFragment;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class PushNotificationsFragmentBase extends PushNotificationsFragment {

    private ContextWrapper componentContext3;
    /**
     * Taken from FragmentGetContextFix; when true, getContext builds the wrapper even while the
     * base context is null.
     */
    private boolean injected4 = false;
    /**
     * Guards against the second injection that the paired onAttach overloads would otherwise
     * trigger.
     */
    private boolean injectionDone = false;

    private void initializeComponentContext() {
        if (componentContext3 == null) {
            componentContext3 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injected4 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        // The component comes from this fragment acting as its own GeneratedComponentManager, so
        // the concrete subclass must supply generatedComponent.
        if (!injectionDone) {
            injectionDone = true;
            ((PushNotificationsComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(((PushNotificationsSettingsFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public Context getContext() {
        // Returns null while detached unless the flag is set; otherwise it returns the lazily
        // built wrapper.
        if (super.getContext() == null && !injected4) {
            return null;
        }
        initializeComponentContext();
        return componentContext3;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment see the component-wrapped context.
        return inflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The wrapper is built once, so attaching again to a different activity fails this check.
        Preconditions.checkState(componentContext3 == null || FragmentComponentManager.unwrapContext(componentContext3) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
