/*
 * Static factory that builds an AccessibilityEvent for a given event type.
 */
package app.util;

import android.view.accessibility.AccessibilityEvent;

public abstract class AccessibilityEvents {

    public static AccessibilityEvent createEvent(int eventType) {
        return new AccessibilityEvent(eventType);
    }
}
