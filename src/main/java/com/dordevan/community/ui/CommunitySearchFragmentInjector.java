/*
 * HiltCommunitySearchFragmentBase.inject() casts the component to this type to fill the fragment's
 * fields.
 */
package com.dordevan.community.ui;

public interface CommunitySearchFragmentInjector {
  void injectCommunitySearchFragment(CommunitySearchFragment fragment);
}
