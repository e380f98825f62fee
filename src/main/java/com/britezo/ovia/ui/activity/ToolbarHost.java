/*
 * Contract for hosts that set a toolbar title, show fragments and react to session refreshes.
 */
package com.britezo.ovia.ui.activity;

import androidx.fragment.app.Fragment;

public interface ToolbarHost {
    void setTitleRes(int resId);
    void showFragment(Fragment fragment, String tag);
    void onSessionRefresh();
}
