/*
 * Holds the same class name string as AddChildrenClassNameA, in its own mutable field.
 */
package com.britezo.parenting.ui.onboarding.addchildren;

public abstract class AddChildrenClassNameB {
    public static String className = "com.britezo.parenting.ui.onboarding.addchildren.g0";
}
