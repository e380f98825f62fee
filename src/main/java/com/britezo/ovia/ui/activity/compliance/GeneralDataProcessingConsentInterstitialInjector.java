package com.britezo.ovia.ui.activity.compliance;

/**
 * The base activity casts its generatedComponent() result to this type to inject itself.
 */
public interface GeneralDataProcessingConsentInterstitialInjector {
    void inject(GeneralDataProcessingConsentInterstitialActivity activity);
}
