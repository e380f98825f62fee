package com.britezo.ovia.ui.fragment;

/**
 * Cast target used by SettingsFragmentBase.inject; its method takes a LoginFragment.
 */
public interface SettingsFragmentGeneratedInjector {
  void injectSettingsFragment(LoginFragment loginFragment);
}
