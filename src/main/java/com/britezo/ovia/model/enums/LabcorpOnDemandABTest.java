package com.britezo.ovia.model.enums;

/**
 * The Labcorp on-demand test A/B groups: CONTROL sees the default tab, VIAL_HEALTH_TESTS the
 * health-tests tab. The group is reported to the survey SDK as the "LOD_test_2025" person data.
 */
public enum LabcorpOnDemandABTest {
    CONTROL("control"),
    VIAL_HEALTH_TESTS("vial_health_tests");

    private final String customPersonDataValue;

    LabcorpOnDemandABTest(String customPersonDataValue) {
        this.customPersonDataValue = customPersonDataValue;
    }

    public String getCustomPersonDataValue() {
        return customPersonDataValue;
    }

    public static boolean isInTestGroup(LabcorpOnDemandABTest test) {
        return test != null && test != CONTROL;
    }
}
