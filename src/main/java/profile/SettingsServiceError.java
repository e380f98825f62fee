/*
 * Singleton marker for a settings service error: the private constructor leaves INSTANCE as the
 * only instance, equals accepts any instance of the class, and hashCode and toString return fixed
 * values.
 */
package profile;

import com.britezo.ovia.viewmodel.ViewModelContract;

public final class SettingsServiceError implements ViewModelContract {
    public static final SettingsServiceError INSTANCE = new SettingsServiceError();

    private SettingsServiceError() {
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SettingsServiceError)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return 1706175358;
    }

    @Override
    public String toString() {
        return "SettingsServiceError";
    }
}
