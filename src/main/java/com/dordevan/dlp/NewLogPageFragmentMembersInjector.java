/*
 * Writes the given preferences straight into the fragment's config field.
 */
package com.dordevan.dlp;

import app.AppPreferences;

public abstract class NewLogPageFragmentMembersInjector {
    public static void injectDependency(NewLogPageFragment fragment, AppPreferences config) {
        fragment.config = config;
    }
}
