/*
 * Callback for taps on a timeline alert and on one of its named actions; both calls include the
 * alert's position.
 */
package com.britezo.ovia.timeline.util;

import com.britezo.ovia.timeline.datasource.TimelineAlert;

public interface TimelineAlertListener {
    void onAlertClicked(TimelineAlert alert, int position);

    void onAlertActionClicked(TimelineAlert alert, String action, int position);
}
