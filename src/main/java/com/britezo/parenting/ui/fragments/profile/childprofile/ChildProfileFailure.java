/*
 * Declares the error kinds the child profile screen reports, with one singleton per failure. Each
 * has a private constructor and a shared INSTANCE. equals matches by type and hashCode returns a
 * fixed constant, so all instances of a kind are equal and hash alike.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile;

import com.britezo.ovia.viewmodel.ErrorType;

public interface ChildProfileFailure extends ErrorType {
    final class RemoveChildError implements ChildProfileFailure {
        public static final RemoveChildError INSTANCE = new RemoveChildError();

        /**
         * Private, so INSTANCE is the only object that other types can obtain.
         */
        private RemoveChildError() {
        }

        @Override
        public String toString() {
            return "RemoveChildError";
        }

        @Override
        public int hashCode() {
            return -1630432631;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof RemoveChildError;
        }
    }

    final class SubscribeToChildError implements ChildProfileFailure {
        public static final SubscribeToChildError INSTANCE = new SubscribeToChildError();

        private SubscribeToChildError() {
        }

        @Override
        public String toString() {
            return "SubscribeToChildError";
        }

        /**
         * A constant hash agrees with equals, which treats every SubscribeToChildError as one
         * value.
         */
        @Override
        public int hashCode() {
            return 895139992;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof SubscribeToChildError;
        }
    }
}
