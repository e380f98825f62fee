/*
 * Sets the minimum a timeline screen must supply, its root view and host activity, plus default
 * helpers built on them for errors, links and toasts.
 */
package com.britezo.ovia.timeline.mvp;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.britezo.ovia.utils.DeepLinkUtils;

import app.util.DisplayMessage;

import web.CustomTabLauncher;
import web.WebViewFragment;

import snackbar.SnackbarUtils;

public interface TimelineBaseView {
    View getView();
    FragmentActivity getHostActivity();

    default void showError(DisplayMessage displayMessage) {
        SnackbarUtils.make(getView(), displayMessage, 0).show();
    }

    default void openLink(String url, String name, boolean disposable) {
        // External links open in a custom tab; all others open the in-app web view, the only path
        // that uses name and disposable.
        if (DeepLinkUtils.isExternalLink(url)) {
            CustomTabLauncher.launch(getHostActivity(), url);
        } else {
            getHostActivity().startActivity(WebViewFragment
                    .createIntentWithShare(getHostActivity(), url, name, disposable));
        }
    }

    /**
     * Empty by default, so a URI is ignored unless the screen overrides this.
     */
    default void openUri(Uri uri) {
    }

    default void showToast(String message) {
        DeepLinkUtils.showToast(getHostActivity(), message);
    }
}
