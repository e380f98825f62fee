package com.britezo.ovia.model.enums;

/**
 * The user's employment, as stored in the preferences and sent to the server (codes 1-4, in the
 * order the health-plan form lists them). parse falls back to EMPLOYED.
 */
public enum EmploymentType {
    EMPLOYED(1),
    UNEMPLOYED(2),
    SELF_EMPLOYED(3),
    STAY_AT_HOME_PARENT(4);

    private final int value;

    EmploymentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static EmploymentType parse(int value) {
        for (EmploymentType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return EMPLOYED;
    }
}
