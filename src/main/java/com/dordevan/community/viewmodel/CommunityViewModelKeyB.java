package com.dordevan.community.viewmodel;

/**
 * Holds the same string as CommunityViewModelKeyA, so both yield equal keys.
 */
public abstract class CommunityViewModelKeyB {
    // Class name used as the view-model key.
    public static String viewModelClassName = "com.dordevan.community.viewmodel.z";
}
