/*
 * Component contract that PersonalInfoBaseFragment.inject() casts to, to inject a
 * PersonalInfoFragment.
 */
package com.dordevan.profile.personalinfo;

public interface PersonalInfoFragmentInjector {
    void inject(PersonalInfoFragment personalInfoFragment);
}
