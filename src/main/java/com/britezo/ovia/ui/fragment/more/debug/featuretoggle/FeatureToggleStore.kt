/*
 * Reads and writes feature flags in the private "feature_toggle" SharedPreferences file, passing
 * integer ids to FeatureToggleStorage.
 */
package com.britezo.ovia.ui.fragment.more.debug.featuretoggle

import android.content.Context
import android.content.SharedPreferences

class FeatureToggleStore(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(
        "feature_toggle",
        Context.MODE_PRIVATE
    )

    fun isPrimaryEnabled(): Boolean {
        // The getter and setter here share id 10, so `setPrimaryEnabled` changes what this
        // returns. Id 11 is only read in this class.
        return FeatureToggleStorage.isFeatureEnabled(preferences, 10)
    }

    fun setPrimaryEnabled(isEnabled: Boolean) {
        FeatureToggleStorage.setFeatureEnabled(
            preferences,
            10 to isEnabled
        )
    }

    fun isSecondaryEnabled(): Boolean {
        return FeatureToggleStorage.isFeatureEnabled(preferences, 11)
    }

    companion object
}
