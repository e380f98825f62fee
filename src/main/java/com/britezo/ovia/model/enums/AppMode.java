package com.britezo.ovia.model.enums;

/**
 * Which of the sibling apps a preference store belongs to.
 */
public enum AppMode {
    OVIA(0),
    PREGNANCY(1),
    PARENTING(2);

    /** The number stored as "app_mode" and sent to the server; follows the declaration order. */
    public final int mode;

    AppMode(int mode) {
        this.mode = mode;
    }
}
