package com.britezo.ovia.model.enums;

import com.britezo.parenting.R;

/**
 * The user's employment, as stored in the preferences and sent to the server (codes 1-4, in the
 * order the health-plan form lists them). parse falls back to EMPLOYED.
 */
public enum EmploymentType {
    EMPLOYED(1, R.string.employment_type_employed),
    UNEMPLOYED(2, R.string.employment_type_unemployed),
    SELF_EMPLOYED(3, R.string.employment_type_self_employed),
    STAY_AT_HOME_PARENT(4, R.string.employment_type_stay_at_home_parent);

    private final int value;
    private final int stringResId;

    EmploymentType(int value, int stringResId) {
        this.value = value;
        this.stringResId = stringResId;
    }

    /** The type's name as the health-plan form lists it. */
    public int getStringResId() {
        return stringResId;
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
