/*
 * Exposes one public, non-final static String, identical to SettingsReceiverAliases' value.
 */
package com.britezo.parenting.ui.settings;

public abstract class SettingsReceiverNames {
    public static String settingsReceiverName = "com.britezo.parenting.ui.settings.q";
}
