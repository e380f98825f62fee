package com.dordevan.branding.theme;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.navigation.NavController;

/**
 * Declares static composition locals for the activity and the NavController whose defaults throw
 * IllegalStateException, so reading either without a CompositionLocalProvider fails immediately
 * instead of yielding null.
 */
public abstract class CompositionLocals {

    /**
     * Static locals do not track reads, so providing a new value recomposes the whole provided
     * subtree.
     */
    private static final ProvidableCompositionLocal LocalActivity = CompositionLocalKt.staticCompositionLocalOf(() -> defaultActivity());

    private static final ProvidableCompositionLocal LocalNavController = CompositionLocalKt.staticCompositionLocalOf(() -> defaultNavController());

    /**
     * Declared to return a ComponentActivity but always throws; this is the default read when no
     * provider is present.
     */
    private static final ComponentActivity defaultActivity() {
        throw new IllegalStateException("LocalActivity is not present. Be sure you have properly set the CompositionLocalProvider");
    }

    private static final NavController defaultNavController() {
        throw new IllegalStateException("No NavController found. Be sure you have properly set the CompositionLocalProvider");
    }

    public static final ProvidableCompositionLocal getLocalActivity() {
        return LocalActivity;
    }
}
