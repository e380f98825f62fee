/*
 * HiltCommunityHomeFragmentBase.inject() casts the component to this type to fill the fragment's
 * fields.
 */
package com.dordevan.community.ui;

public interface CommunityHomeFragmentInjector {
  void injectCommunityHomeFragment(CommunityHomeFragment fragment);
}
