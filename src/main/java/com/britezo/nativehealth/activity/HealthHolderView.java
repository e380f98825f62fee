/*
 * View contract for the health holder screen. It adds network error callbacks to the base view,
 * plus loading, empty, error, content and enabled states; showMessage takes an int id.
 */
package com.britezo.nativehealth.activity;

import app.layout.NetworkErrorListener;

import mvp.BaseView;

public interface HealthHolderView extends BaseView, NetworkErrorListener {
    void showLoading();

    void hideLoading();

    void showMessage(int messageId);

    void showEmpty();

    void showError(String message);

    void showContent();

    void setEnabled(boolean isEnabled);
}
