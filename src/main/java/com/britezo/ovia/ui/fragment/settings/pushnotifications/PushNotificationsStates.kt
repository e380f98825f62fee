package com.britezo.ovia.ui.fragment.settings.pushnotifications

import com.britezo.ovia.viewmodel.ErrorType
import com.britezo.ovia.viewmodel.ViewModelEvent

/** The options loaded: one row per heading or notification type. */
class ShowOptions(val options: List<OptionItem>) : ViewModelEvent

/** The choices were saved; the screen hands the subscription count back and closes. */
object Done : ViewModelEvent

sealed interface PushNotificationsError : ErrorType {
    /** Saving failed: the error screen's retry saves again. */
    object Retry : PushNotificationsError

    /** Loading failed: the error screen's retry loads again. */
    object Load : PushNotificationsError
}
