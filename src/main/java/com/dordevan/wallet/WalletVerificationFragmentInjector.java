/*
 * Component contract that WalletVerificationBaseFragment.inject() casts to, to inject a
 * WalletVerificationFragment.
 */
package com.dordevan.wallet;

public interface WalletVerificationFragmentInjector {
    void inject(WalletVerificationFragment fragment);
}
