package com.dordevan.branding.theme

import android.app.Activity
import androidx.compose.runtime.ProvidableCompositionLocal

/** The activity local that CompositionLocals holds, typed for Kotlin callers. */
@Suppress("UNCHECKED_CAST")
val LocalActivity: ProvidableCompositionLocal<Activity>
    get() = CompositionLocals.getLocalActivity() as ProvidableCompositionLocal<Activity>
