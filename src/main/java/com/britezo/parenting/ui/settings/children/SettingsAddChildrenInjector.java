/*
 * Injector that the generated component is cast to, so it can fill a SettingsAddChildrenFragment's
 * members.
 */
package com.britezo.parenting.ui.settings.children;

public interface SettingsAddChildrenInjector {
    void injectFragment(SettingsAddChildrenFragment fragment);
}
