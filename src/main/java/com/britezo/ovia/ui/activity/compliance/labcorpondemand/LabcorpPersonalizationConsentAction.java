/*
 * Defines three event values for the personalization consent flow, ShowInterstitial, ShowSettings
 * and Dismiss, each a ViewModelEvent. Every class has a private constructor and one shared
 * INSTANCE. Each compares equal to any object of its own class and reports a fixed hash code and
 * its simple name.
 */
package com.britezo.ovia.ui.activity.compliance.labcorpondemand;

import com.britezo.ovia.viewmodel.ViewModelEvent;

public interface LabcorpPersonalizationConsentAction extends ViewModelEvent {

    final class ShowInterstitial implements LabcorpPersonalizationConsentAction {
        public static final ShowInterstitial INSTANCE = new ShowInterstitial();

        /**
         * Private, so INSTANCE is the sole object this code creates, and equality by type then
         * matches identity.
         */
        private ShowInterstitial() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ShowInterstitial)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A fixed value keeps hashCode consistent with equals, since all objects of this class
            // compare equal.
            return 631346990;
        }

        @Override
        public String toString() {
            return "ShowInterstitial";
        }
    }

    final class ShowSettings implements LabcorpPersonalizationConsentAction {
        public static final ShowSettings INSTANCE = new ShowSettings();

        private ShowSettings() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ShowSettings)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1579498789;
        }

        @Override
        public String toString() {
            return "ShowSettings";
        }
    }

    final class Dismiss implements LabcorpPersonalizationConsentAction {
        public static final Dismiss INSTANCE = new Dismiss();

        private Dismiss() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Dismiss)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Each class uses its own constant, so the three events hash to different values.
            return 832219269;
        }

        @Override
        public String toString() {
            return "Dismiss";
        }
    }
}
