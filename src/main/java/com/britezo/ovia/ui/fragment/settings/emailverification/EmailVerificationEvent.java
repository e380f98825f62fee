/*
 * Defines the two event kinds used by the email verification screen's ViewModelContract. One is a
 * payload-free help-dialog request. The other is a verification error carrying a dialog text
 * resource value and a showContactSupportButton flag. Both are value-like: equality compares
 * content rather than identity.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification;

import com.britezo.ovia.viewmodel.ViewModelContract;

public interface EmailVerificationEvent extends ViewModelContract {

    /**
     * The constructor is private, so INSTANCE is the only value. Equality therefore reduces to a
     * type check, and the hash is a fixed constant.
     */
    final class HelpDialog implements EmailVerificationEvent {

        public static final HelpDialog INSTANCE = new HelpDialog();

        private HelpDialog() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof HelpDialog)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return -423027975;
        }

        @Override
        public String toString() {
            return "HelpDialog";
        }
    }

    final class VerificationError implements EmailVerificationEvent {

        /**
         * A plain int compared by value in equals and hashCode; nothing here checks that it names
         * a real resource.
         */
        private final int dialogTextRes;
        private final boolean showContactSupportButton;

        public VerificationError(int dialogTextRes, boolean showContactSupportButton) {
            this.dialogTextRes = dialogTextRes;
            this.showContactSupportButton = showContactSupportButton;
        }

        public final int getDialogTextRes() {
            return dialogTextRes;
        }

        public final boolean getShowContactSupportButton() {
            return showContactSupportButton;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof VerificationError)) return false;

            VerificationError verificationError = (VerificationError) other;
            if (dialogTextRes != verificationError.dialogTextRes) return false;
            if (showContactSupportButton != verificationError.showContactSupportButton)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Example: dialogTextRes 5 with showContactSupportButton true gives 5 * 31 +
            // Boolean.hashCode(true) = 155 + 1231 = 1386. Both fields feed equals, so equal events
            // always hash alike.
            return Integer.hashCode(dialogTextRes) * 31
                    + Boolean.hashCode(showContactSupportButton);
        }

        @Override
        public String toString() {
            return "VerificationError(dialogTextRes="
                    + dialogTextRes
                    + ", showContactSupportButton="
                    + showContactSupportButton
                    + ")";
        }
    }
}
