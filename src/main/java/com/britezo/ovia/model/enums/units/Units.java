package com.britezo.ovia.model.enums.units;

/**
 * A unit system as stored in the preferences and sent to the server: 1 imperial, 2 metric; any
 * other code is UNDEFINED.
 */
public enum Units {
    IMPERIAL(1),
    METRIC(2),
    UNDEFINED(-1);

    private final int value;

    Units(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isMetric() {
        return this == METRIC;
    }

    public static Units parse(int value) {
        for (Units units : values()) {
            if (units.value == value) {
                return units;
            }
        }
        return UNDEFINED;
    }
}
