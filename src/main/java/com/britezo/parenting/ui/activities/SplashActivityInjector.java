/*
 * Receives a SplashActivity so the component can inject its members.
 */
package com.britezo.parenting.ui.activities;

public interface SplashActivityInjector {
	void inject(SplashActivity activity);
}
