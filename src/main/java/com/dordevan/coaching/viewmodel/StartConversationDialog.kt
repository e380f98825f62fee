package com.dordevan.coaching.viewmodel

/** The dialog of the start-conversation screen: the "what's this" explanation of the senders. */
data object StartConversationDialog
