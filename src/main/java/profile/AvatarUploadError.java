/*
 * Singleton marker for an avatar upload error: the private constructor leaves INSTANCE as the only
 * instance, equals accepts any instance of the class, and hashCode and toString return fixed
 * values.
 */
package profile;

import com.britezo.ovia.viewmodel.ViewModelContract;

public final class AvatarUploadError implements ViewModelContract {
    public static final AvatarUploadError INSTANCE = new AvatarUploadError();

    private AvatarUploadError() {
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AvatarUploadError)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return 1266153222;
    }

    @Override
    public String toString() {
        return "AvatarUploadError";
    }
}
