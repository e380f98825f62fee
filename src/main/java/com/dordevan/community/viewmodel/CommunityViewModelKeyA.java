package com.dordevan.community.viewmodel;

/**
 * Public and non-final, so any reassignment changes the key for later readers.
 */
public abstract class CommunityViewModelKeyA {
    // Class name used as the view-model key.
    public static String viewModelClassName = "com.dordevan.community.viewmodel.z";
}
