package com.britezo.ovia.timeline.mvp;

import android.content.res.Resources;
import android.view.View;

import com.britezo.ovia.data.model.video.VideoDescriptor;
import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.timeline.datasource.TimelineAlert;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.util.TimelineAlertListener;
import com.britezo.ovia.ui.view.EmptyContentHolderView;

/**
 * What a timeline card and the alert pager report back to their screen: card taps, footer
 * actions, accessibility actions, videos to play, alert taps and a retry. The alert pager's
 * TimelineAlertListener calls arrive at onAlertSelected/onAlertActionSelected.
 */
public interface TimelineItemListener extends TimelineAlertListener, EmptyContentHolderView.RequestListener {
    void onCardClick(View view, TimelineUiModel model, int position);

    void onCardAction(Resources resources, TimelineUiModel model, CardAction action, int position);

    void onAccessibilityAction(TimelineUiModel model);

    /** True when cards may show their debug metadata. */
    boolean isDebugEnabled();

    void showVideo(VideoDescriptor video);

    void onAlertSelected(TimelineAlert alert, int index);

    void onAlertActionSelected(TimelineAlert alert, String action, int index);

    void onRetry();

    @Override
    default void onAlertClicked(TimelineAlert alert, int position) {
        onAlertSelected(alert, position);
    }

    @Override
    default void onAlertActionClicked(TimelineAlert alert, String action, int position) {
        onAlertActionSelected(alert, action, position);
    }
}
