/*
 * Collects the screen-side actions a timeline card can trigger, built on the host activity from
 * TimelineBaseView. Default methods cover confirmation and option dialogs, media, clipboard and
 * sharing by handing off to activities and helpers. List changes such as removeItem,
 * setItemSelected and updateFavorite are left to the implementing screen.
 */
package com.britezo.ovia.timeline.mvp;

import android.net.Uri;

import com.britezo.ovia.data.model.video.VideoDescriptor;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.util.VisibilityScrollListener;
import com.britezo.ovia.ui.activity.OviaImageViewActivity;
import com.britezo.ovia.ui.activity.OviaVideoActivity;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;

import java.util.List;

import app.dialogs.AlertDialogListener;

import display.DisplayUtils;

public interface TimelineActionView extends TimelineBaseView {
    /**
     * Only onPositiveClick is overridden, so any other choice in the dialog produces no callback.
     */
    default void confirmDelete(String confirm, ConfirmListener listener) {
        new OviaAlertDialog.AlertDialogBuilder()
                .setMessage(confirm)
                .setListener(new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        listener.onConfirmed();
                    }
                }).build().show(getHostActivity().getSupportFragmentManager());
    }

    void onItemFavorited(TimelineUiModel item);

    void setItemSelected(int position);

    /**
     * Empty by default, so screens need not react to a deletion.
     */
    default void onItemDeleted(TimelineUiModel item) {
    }

    default void pickOption(List options, ItemPickListener listener,
                            String confirm) {

        // The dialog's clicked index i is forwarded unchanged, so it indexes into options.
        DisplayUtils.showOptionsDialog(getHostActivity(), options,
                (dialogInterface, i) -> listener.onItemPicked(i), confirm);

    }

    void onItemClicked(int position);

    void removeItem(int position);

    void updateFavorite(String favorite, String timestamp);

    default void openVideo(String url) {
        OviaVideoActivity.startFromUrl(getHostActivity(), url);
    }

    default void copyText(String text) {
        VisibilityScrollListener.copyToClipboard(getHostActivity(), text);
    }

    default void openImage(String url) {
        OviaImageViewActivity.launch(getHostActivity(), Uri.parse(url));
    }

    default void shareItem(String url) {
        VisibilityScrollListener.shareText(getHostActivity(), url);
    }

    /** Plays a card's video; screens that restore the playback position override it. */
    default void openVideo(VideoDescriptor video) {
        // Only the URL reaches the string overload and, through it, the video activity.
        openVideo(video.getVideoUrl());
    }

    /**
     * Callbacks used by confirmDelete and pickOption respectively.
     */
    interface ConfirmListener {
        void onConfirmed();
    }

    interface ItemPickListener {
        void onItemPicked(int index);
    }
}
