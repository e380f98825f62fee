/*
 * Contract that GeneratedParentingLogPageFragment.inject casts its generated component to before
 * passing the fragment.
 */
package com.britezo.parenting.ui.logpage;

public interface ParentingLogPageFragmentInjector {
    public void injectFragment(ParentingLogPageFragment fragment);
}
