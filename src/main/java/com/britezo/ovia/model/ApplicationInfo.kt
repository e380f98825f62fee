package com.britezo.ovia.model

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/** What the app-info screen tells about the installed app: its name, package and version. */
data class ApplicationInfo(
    val appName: String,
    val packageName: String,
    val versionName: String,
    val versionCode: Long,
) {
    companion object {
        /** Read from the package manager for this app. */
        @JvmStatic
        fun from(context: Context): ApplicationInfo {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return ApplicationInfo(
                appName = context.applicationInfo.loadLabel(context.packageManager).toString(),
                packageName = context.packageName,
                versionName = packageInfo.versionName.orEmpty(),
                versionCode = PackageInfoCompat.getLongVersionCode(packageInfo),
            )
        }
    }
}
