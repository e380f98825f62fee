/*
 * Generated component contract that GeneratedBreastfeedingTimerActivity.inject casts to before
 * handing over the activity.
 */
package com.britezo.parenting.ui.logpage;

public interface BreastfeedingTimerInjector {
    public void injectActivity(BreastfeedingTimerActivity activity);
}
