/*
 * Feature switch whose isEnabled() returns a constant true.
 */
package com.dordevan.profile.personalinfo;

public abstract class PersonalInfoFlags {
    public static boolean isEnabled() {
        return true;
    }
};
