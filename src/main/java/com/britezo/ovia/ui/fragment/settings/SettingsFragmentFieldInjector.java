/*
 * Fills a SettingsFragment's injected fields: four Function1 callbacks and a profile Intent. Each
 * field has its own static method, which stores the reference as given with no null check.
 */
package com.britezo.ovia.ui.fragment.settings;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

public abstract class SettingsFragmentFieldInjector {

    /**
     * The ordinal method names map in order to launchAppThemes, launchDeleteAccount,
     * launchDevicesAndApps and launchSecureAccess, so check the target field before wiring a
     * callback.
     */
    public static void injectPrimaryAction(SettingsFragment settingsFragment,
                                           Function1 action) {
        settingsFragment.launchAppThemes = action;
    }

    public static void injectSecondaryAction(SettingsFragment settingsFragment,
                                             Function1 action) {
        settingsFragment.launchDeleteAccount = action;
    }

    public static void injectTertiaryAction(SettingsFragment settingsFragment,
                                            Function1 action) {
        settingsFragment.launchDevicesAndApps = action;
    }

    public static void injectQuaternaryAction(SettingsFragment settingsFragment,
                                              Function1 action) {
        settingsFragment.launchSecureAccess = action;
    }

    /**
     * The Intent object itself is kept, so later changes to it are seen by the fragment.
     */
    public static void injectIntent(SettingsFragment settingsFragment, Intent intent) {
        settingsFragment.profileIntent = intent;
    }
}
