package app.articles2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.di.hilt.f_2;

import gi.e_2;

import more.BaseFragment;

/**
 * Builds its context wrapper and injects itself on attach; the object returned by e_2.a(this) must
 * be an ArticleFragment.
 */
public abstract class HiltArticleFragment extends BaseFragment implements gi.c_2 {
	private ContextWrapper contextWrapper;
	private volatile f_2 componentManager;
	private boolean disableGetContext;
	private final Object componentLock = new Object();
	private boolean injected = false;

	public HiltArticleFragment() {
		disableGetContext = false;
	}

	private void initContextWrapper() {
		if (contextWrapper == null) {
			contextWrapper = f_2.b(super.getContext(), this);
			disableGetContext = ai.a_2.a(super.getContext());
		}
	}

	public final f_2 getComponentManager() {
		// Double-checked locking: the volatile field lets other threads see a fully built manager,
		// which is created only once.
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	protected f_2 createComponentManager() {
		return new f_2(this);
	}

	protected void injectFragment() {
		// Both onAttach overloads call this, and the flag limits injection to the first call.
		if (!injected) {
			injected = true;
			final FragmentInjector hiltInjector = (FragmentInjector) r0();
			final ArticleFragment articleFragment = ((ArticleFragment) e_2.a(this));
			hiltInjector.inject(articleFragment);
		}
	}

	@Override
	public Context getContext() {
		// Returns null while detached unless disableGetContext is set; otherwise it always returns
		// the wrapper, never the raw context.
		if (super.getContext() == null && !disableGetContext) {
			return null;
		} else {
			initContextWrapper();
			return contextWrapper;
		}
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return di.a_2.b(this, super.getDefaultViewModelProviderFactory());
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
		// The inflater is cloned with the context from f_2.c, which leaves the parent's inflater
		// unchanged.
		return inflater.cloneInContext(f_2.c(inflater, this));
	}


	@Override
	public final Object r0() {
		return getComponentManager().r0();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Read before initContextWrapper: a null value means this is the first attach.
		ContextWrapper contextWrapper = this.contextWrapper;
		// On a later attach the activity must be the one the wrapper was built from, or the check
		// receives false.
		boolean sameActivity = contextWrapper == null || f_2.d(contextWrapper) == activity;

		gi.d_2.c(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments"
				+ " should not be retained.");

		initContextWrapper();
		injectFragment();
	}
}
