package com.dordevan.coaching.ui.conversation;

/**
 * The conversation fragment's component is cast to this to inject its fields.
 */
public interface CoachingConversationFragmentInjector {
  void injectConversationFragment(ConversationFragment fragment);
}
