package com.britezo.ovia.ui.activity.licenses;

/**
 * The base activity casts its generatedComponent() result to this type to inject itself.
 */
public interface LicensesInjector {
    void inject(LicensesActivity activity);
}
