package com.britezo.ovia.utils;

/**
 * Callbacks for the result and lifecycle of a dialog.
 */
public interface DialogCallbacks {
    void onConfirm();

    void onCancel();

    void onError();

    /**
     * Show and dismiss are optional, with empty defaults.
     */
    default void onShow() {
    }

    default void onDismiss() {
    }

    /**
     * The photo pickers' "delete" action: onCancel unless a screen has its own; the neutral
     * button: empty unless a screen offers it.
     */
    default void onDeleteAvatar() {
        onCancel();
    }

    default void onNeutral() {
    }
}
