/*
 * Component contract that WalletEnrollmentBaseFragment.inject() casts to, to inject a
 * WalletEnrollmentFragment.
 */
package com.dordevan.wallet;

public interface WalletEnrollmentFragmentInjector {
    void inject(WalletEnrollmentFragment fragment);
}
