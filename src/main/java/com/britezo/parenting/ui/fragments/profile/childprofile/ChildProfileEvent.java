/*
 * Defines events that the child profile view model contract carries, each a small immutable value
 * holding one boolean. AvatarUpload reports whether an avatar upload succeeded and RemoveChild
 * carries an admin flag. Both compare, hash and print by that flag alone, so two instances built
 * with the same boolean are interchangeable.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile;

import com.britezo.ovia.viewmodel.ViewModelContract;

public interface ChildProfileEvent extends ViewModelContract {
    final class AvatarUpload implements ChildProfileEvent {
        private final boolean success;

        public AvatarUpload(boolean success) {
            this.success = success;
        }

        public final boolean getSuccess() {
            return this.success;
        }

        /**
         * The printed label is isSuccess, so new AvatarUpload(false) prints as
         * AvatarUpload(isSuccess=false).
         */
        @Override
        public String toString() {
            return "AvatarUpload(isSuccess=" + this.success + ')';
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(this.success);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // The class is final, so this instanceof test is the same as an exact class match and
            // equals stays symmetric.
            if (!(other instanceof AvatarUpload)) {
                return false;
            }
            AvatarUpload avatarUpload = (AvatarUpload) other;
            return this.success == avatarUpload.success;
        }
    }

    final class RemoveChild implements ChildProfileEvent {
        private final boolean admin;

        public RemoveChild(boolean admin) {
            this.admin = admin;
        }

        public final boolean getAdmin() {
            return this.admin;
        }

        @Override
        public String toString() {
            return "RemoveChild(isAdmin=" + this.admin + ')';
        }

        @Override
        public int hashCode() {
            // Boolean.hashCode gives 1231 for true and 1237 for false, which agrees with equals
            // comparing admin.
            return Boolean.hashCode(this.admin);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof RemoveChild)) {
                return false;
            }
            RemoveChild removeChild = (RemoveChild) other;
            return this.admin == removeChild.admin;
        }
    }
}
