package com.britezo.parenting.ui.timeline.mvp;

import com.britezo.ovia.timeline.mvp.TimelinePresenter2;

import java.util.List;

/**
 * Timeline presenter contract extended with paging, list updates and loading, empty and error
 * display.
 */
public interface TimelineMvpView extends TimelinePresenter2 {

    void refresh3();

    void loadNextPage();

    void onDestroy2();

    void onResume2();

    boolean isLoading();

    void setItems(List items);

    void updateRange(int[] positions, int start, int end);

    boolean hasMore();

    void showRetry();

    void showEmptyState();

    void showProgress();

    void hideEmptyState();

    void hideProgress();

    void showError(String msg, int code);

    void scrollToPosition(int pos);

    void onSpecialMomentClicked();

    void onMilestoneClicked();

    void onArticlesClicked();

    void onFilterChanged(String filter, int position);

    void onPositionSelected(int position);
}
