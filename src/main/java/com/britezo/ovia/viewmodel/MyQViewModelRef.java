/*
 * Exposes the MyQViewModel class name string as a mutable public static field.
 */
package com.britezo.ovia.viewmodel;

public abstract class MyQViewModelRef {

    public static String className = "com.britezo.ovia.viewmodel.MyQViewModel";
}
