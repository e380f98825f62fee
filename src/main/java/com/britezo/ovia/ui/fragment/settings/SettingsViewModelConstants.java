/*
 * Holds SettingsViewModel's fully qualified class name in a non-final static field.
 */
package com.britezo.ovia.ui.fragment.settings;

public abstract class SettingsViewModelConstants {

    public static String settingsViewModelClassName = "com.britezo.ovia.ui.fragment.settings.SettingsViewModel";
}
