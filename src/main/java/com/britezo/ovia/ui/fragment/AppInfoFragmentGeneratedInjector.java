/*
 * Cast target used by AppInfoFragmentBase.inject to inject an AppInfoFragment.
 */
package com.britezo.ovia.ui.fragment;

public interface AppInfoFragmentGeneratedInjector {
  void injectAppInfoFragment(AppInfoFragment appInfoFragment);
}
