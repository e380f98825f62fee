/*
 * Declares the hook that fills an InvitePersonFragment's dependencies;
 * InvitePersonFragmentBase.inject casts its component to it.
 */
package com.britezo.parenting.ui.settings;

public interface FragmentInjector {
    void inject(InvitePersonFragment fragment);
}
