/*
 * Contract the presenter drives to render a timeline list: alert rows, pages of items, refresh and
 * progress indicators, empty and retry states, and dialogs.
 */
package com.britezo.ovia.timeline.mvp;

import com.britezo.ovia.data.model.video.VideoDescriptor;
import com.britezo.ovia.timeline.datasource.TimelineAlert;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import java.util.List;

public interface TimelineListView extends TimelineBaseView {
    void showItems(List<TimelineAlert> items);
    void appendItems(List<TimelineUiModel> items, boolean more);
    void setRefreshing(boolean active);

    void clearItems();
    void showEmpty();
    void setAlertVisible(TimelineAlert alert, boolean visible);

    /**
     * The raw List return means callers must cast the alert's items themselves.
     */
    List getAlertItems(TimelineAlert alert);
    void updateAlertItems(TimelineAlert alert, List<TimelineAlert> items);

    void showVideo(VideoDescriptor video);
    void showProgress();
    boolean isActive();

    void hideLoading();

    void setEmptyVisible(boolean visible);
    void scrollToTop();

    /**
     * Empty by default; a screen overrides it to react after its data changes.
     */
    default void onDataChanged() {
    }

    boolean hasContent();

    void showDetails();
    void showRetry();
    void showAlertDialog(String title, String message);
    void dismissDialog();
}
