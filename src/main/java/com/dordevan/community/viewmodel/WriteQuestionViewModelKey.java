package com.dordevan.community.viewmodel;

/**
 * Static and non-final, so the value can be reassigned at runtime.
 */
public abstract class WriteQuestionViewModelKey {
    // Class name used as the view-model key.
    public static String viewModelClassName = "com.dordevan.community.viewmodel.WriteQuestionViewModel";
}
