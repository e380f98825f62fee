/*
 * Stores a set in a DebugInterstitialPreviewsFragment's previews field; the reference itself is
 * kept, so later changes to the set show there.
 */
package com.britezo.ovia.ui.fragment.more.debug;

import java.util.Set;

public abstract class DebugInterstitialPreviewsInjector {

    public static void injectPreviews(
        DebugInterstitialPreviewsFragment debugInterstitialPreviewsFragment,
        Set previews) {
        debugInterstitialPreviewsFragment.previews = previews;
    }
}
