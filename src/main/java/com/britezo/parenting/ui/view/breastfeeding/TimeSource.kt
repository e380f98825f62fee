package com.britezo.parenting.ui.view.breastfeeding

import android.content.Context

/**
 * The context a breastfeeding view shows its texts and dialogs with, and the clock it reads.
 */
interface TimeSource {

    val viewContext: Context

    /**
     * Wall-clock time in milliseconds.
     */
    val nowTimestamp: Long
        get() = System.currentTimeMillis()
}
