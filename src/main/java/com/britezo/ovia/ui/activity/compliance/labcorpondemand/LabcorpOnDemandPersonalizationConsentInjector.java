package com.britezo.ovia.ui.activity.compliance.labcorpondemand;

/**
 * The base activity casts its generatedComponent() result to this type to inject itself.
 */
public interface LabcorpOnDemandPersonalizationConsentInjector {
    void inject(LabcorpOnDemandPersonalizationConsentActivity activity);
}
