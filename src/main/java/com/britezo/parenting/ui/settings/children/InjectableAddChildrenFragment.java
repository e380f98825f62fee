/*
 * Base fragment for the settings add-children screen that sets up its context and injects itself
 * when attached. On attach, it wraps the base context in a component context wrapper. It then
 * injects itself once, through SettingsAddChildrenInjector taken from the generated component.
 * getContext returns that wrapper, and inflaters are cloned into a wrapped context, so views see
 * the same component. Both onAttach overloads run the same steps: first initialise the wrapper,
 * then inject.
 */
package com.britezo.parenting.ui.settings.children;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import com.britezo.parenting.ui.onboarding.addchildren.BaseAddChildrenFragment;

public abstract class InjectableAddChildrenFragment extends BaseAddChildrenFragment {
    /**
     * Created the first time it is needed and reused for the rest of the fragment's life.
     */
    private ContextWrapper contextWrapper3;
    /**
     * Value of the get-context-fix flag, read when the wrapper is created; getContext uses it to
     * decide whether to return null.
     */
    private boolean contextWrapperReady = false;
    private boolean injected = false;

    /**
     * Builds the wrapper only when none exists, so repeated onAttach or getContext calls keep the
     * first one.
     */
    private void initContextWrapper() {
        if (contextWrapper3 == null) {
            contextWrapper3 = FragmentComponentManager
                    .createContextWrapper(super.getContext(), this);
            contextWrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void injectFragment() {
        // The flag makes injection happen at most once, even though both onAttach overloads call
        // this method.
        if (!injected) {
            injected = true;
            ((SettingsAddChildrenInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this))
                    .generatedComponent()).injectFragment(
                            (SettingsAddChildrenFragment) UnsafeCasts.unsafeCast(this)
            );
        }
    }

    @Override
    public Context getContext() {
        // While there is no base context, getContext returns null unless the flag recorded at
        // wrapper creation is set.
        if (super.getContext() == null && !contextWrapperReady) {
            return null;
        }
        initContextWrapper();
        return contextWrapper3;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return baseLayoutInflater.cloneInContext(FragmentComponentManager
                .createContextWrapper(baseLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A second attach must come from the same activity the existing wrapper belongs to;
        // otherwise checkState fails with the given message.
        Preconditions.checkState(contextWrapper3 == null
                        || FragmentComponentManager.findActivity(contextWrapper3) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments " +
                        "should not be retained.");
        initContextWrapper();
        injectFragment();
    }
}
