/*
 * Declares the single method a component uses to inject a StartWeekOnFragment.
 */
package com.britezo.ovia.ui.fragment.settings.startweekon;

public interface StartWeekOnFragmentInjector {
    void inject(StartWeekOnFragment injectedFragment);
}
