/*
 * Reports impression visibility for timeline rows against one or more threshold pairs. A
 * visibility pass runs when scrolling settles, and also whenever a row attaches while the listener
 * is enabled. Each pass walks the visible adapter positions, reads each
 * VisibilityAwareViewHolder's visible fraction, and marks the row visible or invisible per
 * threshold. Each VisibilityThreshold keeps its own set of impression ids that count as visible,
 * so a row is notified only when its state changes. A row marked visible gets this listener, and
 * when it detaches it is marked invisible for every threshold that held it. Enabled turns off at
 * the first idle scroll state and back on through refresh2.
 */
package com.britezo.ovia.timeline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.timeline.ui.viewholders.BaseTimelineViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

import tracking.ImpressionListener;
import tracking.VisibilityAwareViewHolder;

public class VisibilityScrollListener extends RecyclerView.OnScrollListener implements ImpressionListener {
    private final List<VisibilityThreshold> thresholds;
    private boolean enabled = true;
    private Set<Integer> visibleItems;

    public VisibilityScrollListener(final List<VisibilityThreshold> thresholds) {
        this.thresholds = thresholds;
        visibleItems = new HashSet<>();
    }

    /**
     * Assumes the RecyclerView uses a LinearLayoutManager, since the cast fails otherwise. Only
     * holders that implement VisibilityAwareViewHolder take part.
     */
    private void calculateVisibility(final RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        Timber.tag("OVIA_TRACKER").v("calculateVisibility: first: %d; last: %d", first, last);

        for (int i = first; i <= last; i++) {
            final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof VisibilityAwareViewHolder) {
                VisibilityAwareViewHolder vavh = (VisibilityAwareViewHolder) viewHolder;
                int contentId = vavh.getImpressionId();
                // An impression id of -1 means the row has nothing to track, so it is skipped for
                // every threshold.
                if (contentId == -1) { continue; }

                float visibility = vavh.getVisibilityFraction();
                for (VisibilityThreshold threshold: thresholds) {
                    // The test is strictly above top for visible and at or below bottom for
                    // invisible; between the two nothing changes. Example with top 0.5 and bottom
                    // 0.1: a fraction of 0.6 marks the row visible, 0.3 leaves it visible, and 0.1
                    // marks it invisible. After that, 0.3 does not mark it visible again until the
                    // fraction passes 0.5.
                    if (visibility > threshold.top) {
                        if (!threshold.visibleIds.contains(contentId)) {
                            notifyContentBecameVisible(threshold, vavh, i);
                        }
                    } else if (visibility <= threshold.bottom) {
                        if (threshold.visibleIds.contains(contentId)) {
                            notifyContentBecameInvisible(threshold, vavh, i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the bottom value to setVisible and removes the id from this threshold's set only, so
     * other thresholds keep their state. The position i is used only in the log line.
     */
    private void notifyContentBecameInvisible(VisibilityThreshold t, VisibilityAwareViewHolder vavh, int i) {
        Timber.tag("OVIA_TRACKER").v("notifyContentBecameInvisible('%.2f', '%s', '%d')", t.top, vavh.getImpressionId(), i);
        vavh.setVisible(false, t.bottom);
        t.visibleIds.remove(vavh.getImpressionId());
    }

    /**
     * The listener is set here so that a later detach reaches onItemDetached and the item is
     * marked invisible.
     */
    private void notifyContentBecameVisible(VisibilityThreshold t, VisibilityAwareViewHolder vavh, int i) {
        Timber.tag("OVIA_TRACKER").v("notifyContentBecameVisible('%.2f', '%s', '%d')", t.top, vavh.getImpressionId(), i);
        // Recording the id in this threshold's set stops later passes above top from notifying the
        // same row again.
        t.visibleIds.add(vavh.getImpressionId());
        vavh.setVisible(true, t.top);
        vavh.setImpressionListener(this);
    }

    @Override
    public void onItemDetached(VisibilityAwareViewHolder item) {
        Timber.tag("OVIA_TRACKER").v("onItemDetached('%s')", item.getImpressionId());
        // Every threshold that still holds the id is closed out, so a row that detaches does not
        // stay counted as visible.
        for (VisibilityThreshold t: thresholds) {
            if (t.visibleIds.contains(item.getImpressionId())) {
                // This adapter position only feeds the log line inside
                // notifyContentBecameInvisible.
                notifyContentBecameInvisible(t, item, ((RecyclerView.ViewHolder) item).getAdapterPosition());
            }
        }
        // Clearing the listener means the detached holder stops calling back until it is marked
        // visible or attachToItem sets the listener again.
        item.setImpressionListener(null);
    }

    public void refresh2() {
        // Turns the attach-driven pass in onItemAttached and the listener setup in attachToItem
        // back on. It does not run a visibility pass by itself.
        enabled = true;
        Timber.tag("OVIA_TRACKER").v("############################## refresh() called ##############################");
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Unwraps one level of ContextWrapper. When that base context is an Activity that is
        // finishing or destroyed, no pass runs.
        Context context = ((ContextWrapper) recyclerView.getContext()).getBaseContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) return;
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The first settled scroll turns attach-driven updates off. After that, only idle
            // scroll states trigger a pass until refresh2 is called.
            enabled = false;
            calculateVisibility(recyclerView);
        }
    }

    @Override
    public void onItemAttached(VisibilityAwareViewHolder item, RecyclerView recyclerView) {
        if (enabled && recyclerView != null) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = lm.findFirstVisibleItemPosition();
            int last = lm.findLastVisibleItemPosition();
            // A negative position means the layout manager reports no visible item yet, so the
            // pass is skipped.
            if (first >= 0 && last >= 0) {
                calculateVisibility(recyclerView);
            }
        }
    }

    void attachToItem(BaseTimelineViewHolder baseTimelineViewHolder) {
        // Holders bound while enabled get this listener up front, so their attach and detach
        // callbacks reach onItemAttached and onItemDetached.
        if (enabled && baseTimelineViewHolder instanceof VisibilityAwareViewHolder) {
            ((VisibilityAwareViewHolder) baseTimelineViewHolder).setImpressionListener(this);
        }
    }

    /**
     * One threshold pair: above top a row counts as visible, and at or below bottom it counts as
     * invisible. of() takes both values exactly as given.
     */
    public static class VisibilityThreshold {
        private final float top;
        private final float bottom;
        /**
         * Impression ids currently counted as visible for this threshold; only the two notify
         * methods add or remove them.
         */
        private Set<Integer> visibleIds;

        public static VisibilityThreshold of(final float top, final float bottom) {
            return new VisibilityThreshold(top, bottom);
        }

        private VisibilityThreshold(final float top, final float bottom) {
            this.top = top;
            this.bottom = bottom;
            this.visibleIds = new HashSet<>();
        }
    }
}
