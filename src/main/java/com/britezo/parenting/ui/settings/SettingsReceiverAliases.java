/*
 * Exposes one public, non-final static String holding a package-qualified name.
 */
package com.britezo.parenting.ui.settings;

public abstract class SettingsReceiverAliases {
    public static String settingsReceiverAlias = "com.britezo.parenting.ui.settings.q";
}
