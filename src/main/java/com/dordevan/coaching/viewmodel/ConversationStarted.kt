package com.dordevan.coaching.viewmodel

import com.britezo.ovia.viewmodel.ViewModelEvent

/** The message was sent and the conversation started; the start-conversation screen closes. */
data object ConversationStarted : ViewModelEvent
