/*
 * Timeline view contract layered on TimelinePresenter2, covering paging, item updates, empty and
 * progress states, and clicks on items, filters and positions.
 */
package com.britezo.parenting.ui.timeline.mvp;

import com.britezo.ovia.timeline.mvp.TimelinePresenter2;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import java.util.List;

public interface TimelineMvpView extends TimelinePresenter2 {

    void loadNextPage();

    boolean isLoading();

    void setItems(List<TimelineUiModel> items);

    /**
     * The range is given as start and end here, whereas TimelineFragmentView.showItemRange takes a
     * start and a count.
     */
    void updateRange(int[] positions, int start, int end);

    boolean hasMore();

    void showEmptyState();

    void showProgress();

    void hideEmptyState();

    void hideProgress();

    void onSpecialMomentClicked();

    void onMilestoneClicked();

    void onArticlesClicked();

    void onFilterChanged(String filter, int position);

    void onPositionSelected(int position);
}
