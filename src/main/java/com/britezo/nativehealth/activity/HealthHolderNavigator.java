/*
 * Presenter-side contract for the health holder screen: showing progress, toggling refresh,
 * opening a Uri and closing.
 */
package com.britezo.nativehealth.activity;

import android.net.Uri;

import mvp.BasePresenter;

public interface HealthHolderNavigator extends BasePresenter {
    void showProgress();

    void setRefreshing(boolean refreshing);

    void openUri(Uri uri);

    void close();
}
