package com.britezo.parenting.ui.activities;

public interface MainActivityInjector {

	/**
	 * The object returned by generatedComponent() is cast to this in injectActivity.
	 */
	void injectMainActivity(MainActivity base);
}
