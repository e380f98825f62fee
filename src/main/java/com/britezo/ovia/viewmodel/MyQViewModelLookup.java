/*
 * Holds the fully qualified MyQViewModel class name in a mutable public static field.
 */
package com.britezo.ovia.viewmodel;

public abstract class MyQViewModelLookup {

    public static String className = "com.britezo.ovia.viewmodel.MyQViewModel";
    
}
