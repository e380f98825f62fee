/*
 * isSupported always returns true, so checks on it always pass.
 */
package app.flags;

public abstract class FeatureFlagsKt {

    public static final boolean isSupported() {
        return true;
    }
}
