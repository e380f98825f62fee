/*
 * Single-method contract for injecting dependencies into an InvitationChildListFragment.
 */
package com.britezo.parenting.ui.onboarding;

public interface InvitationChildListFragmentInjector {
    public void injectFragment(InvitationChildListFragment fragment);
}
