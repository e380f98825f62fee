/*
 * Reports the feature as enabled; isEnabled returns true unconditionally.
 */
package profile;

public abstract class FeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
