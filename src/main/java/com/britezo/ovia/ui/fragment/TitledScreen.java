package com.britezo.ovia.ui.fragment;

/**
 * Supplies the title that OviaBaseFragment reports to Analytics on each resume.
 */
public interface TitledScreen {
    String getScreenTitle();
}
