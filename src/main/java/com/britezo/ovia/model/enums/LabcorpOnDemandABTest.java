package com.britezo.ovia.model.enums;

import app.resources.R;

/**
 * The Labcorp on-demand test A/B groups: CONTROL sees the default tab, VIAL_HEALTH_TESTS the
 * health-tests tab. The group is reported to the survey SDK as the "LOD_test_2025" person data.
 */
public enum LabcorpOnDemandABTest {
    CONTROL("control", R.string.test_tab_title, R.drawable.selector_test_tab),
    VIAL_HEALTH_TESTS("vial_health_tests", R.string.vial_health_tests_tab_title, R.drawable.selector_test_tab);

    private final String customPersonDataValue;

    /** The title and icon of the main screen's third tab for this group. */
    private final int tabTitleResId;
    private final int iconResId;

    LabcorpOnDemandABTest(String customPersonDataValue, int tabTitleResId, int iconResId) {
        this.customPersonDataValue = customPersonDataValue;
        this.tabTitleResId = tabTitleResId;
        this.iconResId = iconResId;
    }

    public int getTabTitleResId() {
        return tabTitleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getCustomPersonDataValue() {
        return customPersonDataValue;
    }

    public static boolean isInTestGroup(LabcorpOnDemandABTest test) {
        return test != null && test != CONTROL;
    }
}
