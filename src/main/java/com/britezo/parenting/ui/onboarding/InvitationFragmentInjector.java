/*
 * Single-method contract for injecting dependencies into an InvitationFragment.
 */
package com.britezo.parenting.ui.onboarding;

public interface InvitationFragmentInjector {
    public void injectFragment(InvitationFragment fragment);
}
