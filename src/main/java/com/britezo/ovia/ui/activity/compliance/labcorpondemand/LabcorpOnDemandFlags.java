/*
 * Reports the on-demand flag, hard-coded to true for every caller.
 */
package com.britezo.ovia.ui.activity.compliance.labcorpondemand;

public abstract class LabcorpOnDemandFlags {
    public static boolean isEnabled() {
        return true;
    }
}
