/*
 * View operations on top of the shared timeline list view: showing, replacing or removing items,
 * navigating to sharing, detail, settings or compose, and showing loading, refresh and no-network
 * states.
 */
package com.britezo.parenting.ui.timeline.mvp;

import com.britezo.ovia.timeline.mvp.TimelineListView;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.parenting.ui.timeline.TimelineState;

import java.util.ArrayList;
import java.util.List;

public interface TimelineFragmentView extends TimelineListView {

    void showSharing();

    /**
     * Receives the full item list along with position indices, plus a start and a count for the
     * range to show.
     */
    void showItemRange(ArrayList<TimelineUiModel> items, int[] positions, int start, int count);

    void showItems(ArrayList<TimelineUiModel> items);

    void removeItemAt(int pos);

    void showItemAt(int pos);

    void showNoNetwork();

    void showItemDetail(TimelineState dataWrapper);

    void showSettings();

    void showHeaders(List header, String headerText);

    void showCompose();

    void setRefreshing2(boolean refreshing);

    void hideLoading2();

    void showLoading();
}
