package com.britezo.parenting.ui.logpage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingNotificationController
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingTimer
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingViewModel

/**
 * The "switch sides" action of the ongoing timer notification: pauses the running side, starts the
 * other one and posts the notification again, without opening the timer screen.
 */
class BreastfeedingSwitchSidesReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        BreastfeedingTimer(object : BreastfeedingNotificationController {
            override val viewContext: Context
                get() = context

            override fun attachSession(viewModel: BreastfeedingViewModel) {}
        }).switchSide()
    }
}
