/*
 * Persists per-feature boolean toggles in SharedPreferences. Reads and writes share one key
 * builder, so both address the same entry for an id.
 */
package com.britezo.ovia.ui.fragment.more.debug.featuretoggle;

import android.content.SharedPreferences;

import kotlin.Pair;

public abstract class FeatureToggleStorage {

   public static final boolean isFeatureEnabled(SharedPreferences preferences, int featureId) {
      return readFeatureToggle(preferences, featureId);
   }

   public static final void setFeatureEnabled(SharedPreferences preferences, Pair toggle) {
      writeFeatureToggle(preferences, toggle);
   }

   // Preference key under which a feature's toggle state is stored.
   private static final String toggleKey(int featureId) {
      return "key_feature_toggle_" + featureId;
   }

   private static final boolean readFeatureToggle(SharedPreferences preferences, int featureId) {
      String key = toggleKey(featureId);
      // A feature that was never written reads as disabled, since false is the default.
      return preferences.getBoolean(key, false);
   }

   private static final void writeFeatureToggle(SharedPreferences preferences, Pair toggle) {
      // The pair must hold a Number id first and a Boolean state second, or these casts throw.
      String key = toggleKey(((Number)toggle.getFirst()).intValue());
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean(key, (Boolean)toggle.getSecond());
      editor.apply();
   }
}
