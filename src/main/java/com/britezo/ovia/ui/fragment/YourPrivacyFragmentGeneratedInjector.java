package com.britezo.ovia.ui.fragment;

/**
 * Cast target used by YourPrivacyFragmentBase.inject to inject a YourPrivacyFragment.
 */
public interface YourPrivacyFragmentGeneratedInjector {
  void injectYourPrivacyFragment(YourPrivacyFragment yourPrivacyFragment);
}
