/*
 * Forwards timeline item events to a TimelinePresenter2. Each TimelineItemListener callback passes
 * its arguments straight to one presenter method, so a concrete view only supplies the presenter
 * when it is built.
 */
package com.britezo.ovia.timeline.ui;

import com.britezo.ovia.data.model.video.VideoDescriptor;
import com.britezo.ovia.timeline.datasource.TimelineAlert;
import com.britezo.ovia.timeline.mvp.TimelineItemListener;
import com.britezo.ovia.timeline.mvp.TimelinePresenter2;

public abstract class AbstractTimelineView implements TimelineItemListener {

    private TimelinePresenter2 presenter;

    public AbstractTimelineView(TimelinePresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showVideo(VideoDescriptor video) {
        presenter.playVideo(video);
    }

    @Override
    public void onAlertSelected(TimelineAlert alert, int index) {
        presenter.onAlertClicked(alert, index);
    }

    @Override
    public void onAlertActionSelected(TimelineAlert alert, String action, int index) {
        presenter.onAlertAction(alert, action, index);
    }

    @Override
    public void onRetry() {
        // A retry is handled by the same presenter call as the show-all action, onClickAll.
        presenter.onClickAll();
    }
}
