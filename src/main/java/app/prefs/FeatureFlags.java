/*
 * isEnabled returns true on every call and reads no state or input.
 */
package app.prefs;

public abstract class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
