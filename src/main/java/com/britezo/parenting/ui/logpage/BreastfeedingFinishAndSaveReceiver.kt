package com.britezo.parenting.ui.logpage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

class BreastfeedingFinishAndSaveReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // On older platform versions, dismisses open system dialogs, such as the notification
        // shade, before the timer screen is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        }

        context.startActivity(
            BreastfeedingTimerActivity.createIntent(
                context = context,
                useOnlyExternalTimer = true
            ).apply {
                // NEW_TASK is needed because a receiver context has no task. CLEAR_TOP reuses a
                // timer activity already in the stack.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        )
    }
}
