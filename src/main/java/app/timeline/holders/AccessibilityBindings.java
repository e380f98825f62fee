package app.timeline.holders;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Data-binding helpers for the accessibility of timeline header views.
 */
public abstract class AccessibilityBindings {

    /**
     * The child's photo is read by TalkBack on its own, with the content description bound beside
     * this call, whether or not a photo was set (imageUrl is then the default avatar).
     */
    public static void setPhotoAccessibility(View photo, String imageUrl) {
        ViewCompat.setImportantForAccessibility(photo, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }
}
