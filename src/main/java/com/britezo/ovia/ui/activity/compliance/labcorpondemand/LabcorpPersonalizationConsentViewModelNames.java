/*
 * Holds the same view model class name string as LabcorpPersonalizationConsentViewModelKeys.
 */
package com.britezo.ovia.ui.activity.compliance.labcorpondemand;

public abstract class LabcorpPersonalizationConsentViewModelNames {
    public static String viewModelClassName = "com.britezo.ovia.ui.activity.compliance.labcorpondemand.LabcorpPersonalizationConsentViewModel";
}
