/*
 * Presenter contract for a timeline screen. The view forwards to it lifecycle events, paging and
 * refresh, filter, date and note changes, alert taps, and video or link requests.
 */
package com.britezo.ovia.timeline.mvp;

import com.britezo.ovia.data.model.video.VideoDescriptor;
import com.britezo.ovia.timeline.datasource.TimelineAlert;
import com.britezo.ovia.utils.MediaContentPicker;

import mvp.BasePresenter;

import java.util.Calendar;

public interface TimelinePresenter2 extends BasePresenter {
    void onResume();
    void onDestroy();

    void onPageSelected(int index);
    void onFilterSelected(MediaContentPicker picker);
    void onDateChanged(Calendar calendar);

    void onNoteChanged(String text);
    void onClickAll();

    void loadMore();
    void refresh();

    void restore();
    boolean isEmpty();

    void onAlertAction(TimelineAlert alert, String tooltip, int index);
    void onAlertClicked(TimelineAlert alert, int index);
    void showLoading();

    void playVideo(VideoDescriptor video);
    void handleLink(String link, String name);
}
