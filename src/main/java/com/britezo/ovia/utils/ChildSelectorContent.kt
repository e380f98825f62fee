package com.britezo.ovia.utils

import android.content.Context
import java.io.File

/**
 * Root detection: a device is taken as rooted when an `su` binary is present in one of the
 * usual places.
 */
object ChildSelectorContent {

    private val SU_PATHS = listOf(
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/su/bin/su"
    )

    @JvmStatic
    fun isDeviceRooted(context: Context): Boolean = SU_PATHS.any { File(it).exists() }
}
