/*
 * Builds a fragment's component lazily from the component of its host activity. Also offers
 * helpers that wrap a fragment's context or inflater, and one that finds the Activity beneath
 * layers of ContextWrapper. generatedComponent stores the result in a volatile field under
 * double-checked locking. createComponent requires an attached fragment whose host is a
 * GeneratedComponentManager, calls the onComponentCreate hook, then gets a
 * FragmentComponentBuilder through the host's FragmentEntryPoint and builds with the fragment.
 */
package app.di.hilt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import app.di.ComponentUnwrapperKt;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

public class FragmentComponentManager implements GeneratedComponentManager {
    private final Fragment fragment;

    private volatile Object component;
    private final Object lock = new Object();

    public FragmentComponentManager(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object generatedComponent() {
        // The outer check avoids the lock after the first build; the inner check keeps concurrent
        // first calls from each building a component.
        if (component == null) {
            synchronized (lock) {
                if (component == null) {
                    component = createComponent();
                }
            }
        }
        return component;
    }

    private Object createComponent() {
        // The fragment must be attached, and its host must be a GeneratedComponentManager, before building;
        // otherwise these checks fail with the given messages.
        Preconditions.checkNotNull(fragment.getHost(),
                "Hilt Fragments must be attached before creating the component.");
        Preconditions.checkState(fragment.getHost() instanceof GeneratedComponentManager,
                "Hilt Fragments must be attached to an @AndroidEntryPoint Activity. Found: %s",
                fragment.getHost().getClass());

        // Subclasses may override this hook. It runs after the host checks pass and before the
        // builder is reached, once for each component built.
        onComponentCreate(fragment);

        return ComponentUnwrapperKt.unwrap(fragment.getHost(),
                FragmentEntryPoint.class).getBuilder().fragment(fragment).build();
    }

    protected void onComponentCreate(Fragment fragment) {
        // no-op
    }

    /**
     * The returned wrapper adds a lifecycle observer to the fragment, which releases its
     * references when the fragment is destroyed.
     */
    public static ContextWrapper createContextWrapper(
            Context base, Fragment fragment) {
        return new FragmentContextWrapper(base, fragment);
    }

    public static ContextWrapper createLayoutInflaterWrapper(
            LayoutInflater baseInflater, Fragment fragment) {
        return new FragmentContextWrapper(baseInflater, fragment);
    }

    /**
     * Follows getBaseContext down through ContextWrappers and stops at the first Activity, because
     * Activity is itself a ContextWrapper. If no Activity is met, the result is the first context
     * that is not a ContextWrapper. A non-wrapper input is returned unchanged.
     */
    public static final Context unwrapContext(Context context) {
        Context unwrappedContext = context;
        while ((unwrappedContext instanceof ContextWrapper)
                && !(unwrappedContext instanceof Activity)) {
            unwrappedContext =
                    ((ContextWrapper) unwrappedContext).getBaseContext();
        }
        return unwrappedContext;
    }

    public interface FragmentEntryPoint {
        FragmentComponentBuilder getBuilder();
    }

}
