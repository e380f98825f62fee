/*
 * Holds a fully qualified class name in a mutable public static field.
 */
package com.britezo.parenting.ui.onboarding.addchildren;

public abstract class AddChildrenClassNameA {
    public static String className = "com.britezo.parenting.ui.onboarding.addchildren.g0";
}
