package com.britezo.ovia.model.enums;

/**
 * Which of the sibling apps a preference store belongs to.
 */
public enum AppMode {
    OVIA,
    PREGNANCY,
    PARENTING
}
