/*
 * Contract that GeneratedMilestoneChecklistFragment.inject casts its generated component to before
 * handing over the fragment.
 */
package com.britezo.parenting.ui.milestones;

public interface MilestoneChecklistFragmentInjector {
    public void injectFragment(MilestoneChecklistFragment fragment);
}
