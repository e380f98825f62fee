/*
 * Screen-level callbacks for refreshing, scrolling to the top, finishing a load and reporting
 * emptiness.
 */
package com.britezo.parenting.ui.timeline;

public interface TimelineScreen {

    void onRefresh();

    void onScrollToTop();

    void onLoaded();

    boolean isEmpty();
}
