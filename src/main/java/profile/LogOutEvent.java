/*
 * Singleton log-out marker: the private constructor leaves INSTANCE as the only instance, equals
 * accepts any instance of the class, and hashCode and toString return fixed values.
 */
package profile;

import com.britezo.ovia.viewmodel.ViewModelContract;

public final class LogOutEvent implements ViewModelContract {
    public static final LogOutEvent INSTANCE = new LogOutEvent();

    private LogOutEvent() {
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LogOutEvent)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return -831166766;
    }

    @Override
    public String toString() {
        return "LogOut";
    }
}
