/*
 * Exposes the view model's fully qualified class name as a string in a non-final public static
 * field.
 */
package com.dordevan.reportbirth.viewmodel;

// ViewModel identifier: com.dordevan.reportbirth.viewmodel.ReportBirthViewModel
public abstract class ReportBirthViewModelRef {
    public static String className = "com.dordevan.reportbirth.viewmodel.ReportBirthViewModel";
};
