package com.britezo.ovia.timeline.mvp;

import android.content.res.Resources;
import android.view.View;

import com.britezo.ovia.data.model.video.VideoDescriptor;
import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.timeline.datasource.TimelineAlert;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

/**
 * What a timeline card and the alert pager report back to their screen: card taps, footer
 * actions, accessibility actions, videos to play, alert taps and a retry.
 */
public interface TimelineItemListener {
    void onCardClick(View view, TimelineUiModel model, int position);

    void onCardAction(Resources resources, TimelineUiModel model, CardAction action, int position);

    void onAccessibilityAction(TimelineUiModel model);

    /** True when cards may show their debug metadata. */
    boolean isDebugEnabled();

    void showVideo(VideoDescriptor video);

    void onAlertSelected(TimelineAlert alert, int index);

    void onAlertActionSelected(TimelineAlert alert, String action, int index);

    void onRetry();
}
