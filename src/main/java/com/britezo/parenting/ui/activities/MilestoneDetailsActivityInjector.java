/*
 * Receives a MilestoneDetailsActivity so the component can inject its members.
 */
package com.britezo.parenting.ui.activities;

public interface MilestoneDetailsActivityInjector {
	void inject(MilestoneDetailsActivity activity);
}
