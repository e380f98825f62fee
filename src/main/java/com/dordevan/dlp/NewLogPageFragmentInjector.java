/*
 * Component type that HiltNewLogPageFragment.injectOnce casts generatedComponent() to before
 * injecting.
 */
package com.dordevan.dlp;

public interface NewLogPageFragmentInjector {
    void inject(NewLogPageFragment fragment);
}
