/*
 * isAddChildrenEnabled() takes no input and returns the constant true.
 */
package com.britezo.parenting.ui.onboarding.addchildren;

public abstract class AddChildrenFeatureFlag {
    public static boolean isAddChildrenEnabled() {
        return true;
    }
}
