/*
 * Takes an Activity and produces content for an index. resolveContent has the shape of a Kotlin
 * suspending function.
 */
package com.britezo.ovia.timeline.util;

import android.app.Activity;

public interface TimelineHost {

    void attachActivity(Activity activity);

    Object resolveContent(int index, kotlin.coroutines.Continuation continuation);
}
