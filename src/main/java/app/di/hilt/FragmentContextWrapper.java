/*
 * A ContextWrapper tied to a fragment. It serves a LayoutInflater cloned into itself, so views
 * inflated through it get this wrapper as their context, and it passes every other system service
 * lookup to the base context. Both constructors register a lifecycle observer that drops the
 * fragment and inflater references on ON_DESTROY. The inflater is either supplied by the caller or
 * fetched from the base context, and it is cloned on the first layout_inflater lookup.
 */
package app.di.hilt;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import dagger.hilt.internal.Preconditions;

public final class FragmentContextWrapper extends ContextWrapper {

    private LayoutInflater cachedInflater;
    private LayoutInflater inflater = null;
    private Fragment fragment;

    private final LifecycleEventObserver lifecycleObserver =
            new LifecycleEventObserver() {
                @Override
                public void onStateChanged(
                        LifecycleOwner source, Lifecycle.Event event) {
                    // Drop the fragment and inflater references once the fragment is destroyed.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        FragmentContextWrapper.this.fragment = null;
                        FragmentContextWrapper.this.inflater = null;
                        FragmentContextWrapper.this.cachedInflater = null;
                    }
                }
            };

    FragmentContextWrapper(
            Context base,
            Fragment fragment) {
        super(Preconditions.checkNotNull(base));
        this.fragment = Preconditions.checkNotNull(fragment);
        this.fragment.getLifecycle().addObserver(lifecycleObserver);
    }

    FragmentContextWrapper(
            LayoutInflater baseInflater, Fragment fragment) {
        // The base context is the inflater's own context. The two checkNotNull calls throw before
        // super can store a null base.
        super(Preconditions.checkNotNull(Preconditions.checkNotNull(baseInflater).getContext()));
        this.inflater = baseInflater;
        this.fragment = Preconditions.checkNotNull(fragment);
        this.fragment.getLifecycle().addObserver(lifecycleObserver);
    }

    @Override
    public Object getSystemService(String name) {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; every other name goes
        // straight to the base context.
        if (!"layout_inflater".equals(name)) {
            return getBaseContext().getSystemService(name);
        }

        if (cachedInflater == null) {
            if (inflater == null) {
                inflater = (LayoutInflater) getBaseContext().getSystemService("layout_inflater");
            }

            // The clone is cached, so later lookups return the same inflater until ON_DESTROY
            // clears it. After that, a new clone is made from the base context's inflater.
            cachedInflater = inflater.cloneInContext(this);
        }

        return cachedInflater;
    }
}
