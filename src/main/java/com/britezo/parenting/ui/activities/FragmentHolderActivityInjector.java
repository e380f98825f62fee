package com.britezo.parenting.ui.activities;

public interface FragmentHolderActivityInjector {

	/**
	 * The object returned by generatedComponent() is cast to this in injectActivity.
	 */
	void injectFragmentHolderActivity(FragmentHolderActivity base);
}
