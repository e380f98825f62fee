package com.dordevan.coaching.ui.startconversation;

/**
 * The start-conversation fragment's component is cast to this to inject its fields.
 */
public interface StartConversationFragmentInjector {
  void injectStartConversationFragment(StartConversationFragment fragment);
}
