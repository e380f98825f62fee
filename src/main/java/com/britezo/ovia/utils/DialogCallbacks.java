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
     * The photo pickers' "delete" action and the neutral button; empty unless a screen offers them.
     */
    default void onDeleteAvatar() {
    }

    default void onNeutral() {
    }
}
