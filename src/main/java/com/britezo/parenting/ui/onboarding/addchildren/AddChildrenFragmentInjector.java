/*
 * Static setters that assign a BaseAddChildrenFragment's config field from ParentingPreferences
 * and its dataStorage field from ParentingDatabase, one dependency per method.
 */
package com.britezo.parenting.ui.onboarding.addchildren;

import com.britezo.parenting.application.ParentingPreferences;

import database.ParentingDatabase;

public abstract class AddChildrenFragmentInjector {

	
	public static void injectAppServices(
			BaseAddChildrenFragment target,
			ParentingPreferences appServices) {
		target.config = appServices;
	}

	
	public static void injectAddChildrenDependency(
			BaseAddChildrenFragment target,
			ParentingDatabase addChildrenDependency) {
		target.dataStorage = addChildrenDependency;
	}
}
