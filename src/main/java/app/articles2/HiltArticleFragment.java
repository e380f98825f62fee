/*
 * Gives an article fragment its Hilt component and injects it when it attaches. On attach it wraps
 * the host context, then asks a lazily created FragmentComponentManager for the generated
 * component, casts it to FragmentInjector and injects the fragment once. getContext and
 * onGetLayoutInflater hand out the wrapped context, so views and lookups see it. The default
 * view-model factory is routed through DefaultViewModelFactories.
 */
package app.articles2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;

import com.britezo.ovia.ui.fragment.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;

/**
 * Builds its context wrapper and injects itself on attach; the object returned by UnsafeCasts.unsafeCast(this) must
 * be an ArticleFragment.
 */
public abstract class HiltArticleFragment extends BaseFragment implements GeneratedComponentManager {
	private ContextWrapper contextWrapper;
	/**
	 * volatile together with componentLock gives double-checked locking, so createComponentManager
	 * runs at most once even across threads.
	 */
	private volatile FragmentComponentManager componentManager;
	/**
	 * Read from FragmentGetContextFix when the wrapper is built; when true, getContext keeps
	 * returning the wrapper after the base context is gone.
	 */
	private boolean disableGetContext;
	private final Object componentLock = new Object();
	/**
	 * Both onAttach overloads call injectFragment, so this flag keeps injection to a single run.
	 */
	private boolean injected = false;

	public HiltArticleFragment() {
		disableGetContext = false;
	}

	private void initContextWrapper() {
		// Only the first call builds the wrapper, and later calls keep it; this is why
		// onAttach(Activity) checks a new host against the existing wrapper.
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	public final FragmentComponentManager getComponentManager() {
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	protected void injectFragment() {
		if (!injected) {
			injected = true;
			// The generated component must implement FragmentInjector, or this cast throws.
			final FragmentInjector hiltInjector = (FragmentInjector) generatedComponent();
			final ArticleFragment articleFragment = ((ArticleFragment) UnsafeCasts.unsafeCast(this));
			hiltInjector.inject(articleFragment);
		}
	}

	@Override
	public Context getContext() {
		// While the fragment is detached the base context is null, so null is returned unless the
		// fix flag says to keep returning the wrapper.
		if (super.getContext() == null && !disableGetContext) {
			return null;
		} else {
			initContextWrapper();
			return contextWrapper;
		}
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContextWrapper();
		injectFragment();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// The inflater is cloned with the context from FragmentComponentManager.createLayoutInflaterWrapper, which leaves the parent's inflater
		// unchanged.
		return inflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(inflater, this));
	}


	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		ContextWrapper contextWrapper = this.contextWrapper;
		// A fragment with no wrapper yet passes. Otherwise the new activity must be the one
		// unwrapped from the existing wrapper, so a retained fragment reattached to another
		// activity fails the check.
		boolean sameActivity = contextWrapper == null || FragmentComponentManager.unwrapContext(contextWrapper) == activity;

		Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments"
				+ " should not be retained.");

		initContextWrapper();
		injectFragment();
	}
}
