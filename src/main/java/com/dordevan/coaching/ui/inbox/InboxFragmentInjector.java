package com.dordevan.coaching.ui.inbox;

/**
 * The inbox fragment's component is cast to this to inject its fields.
 */
public interface InboxFragmentInjector {
  void injectCoachingInboxFragment(CoachingInboxFragment fragment);
}
