/*
 * Feature switch whose isEnabled() returns a constant true.
 */
package com.dordevan.reportbirth.viewmodel;

public abstract class ReportBirthFlags {
    public static boolean isEnabled() {
        return true;
    }
};
