package com.britezo.ovia.timeline.mvp;

import android.view.View;

import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

/**
 * Told when a clickable timeline item is tapped, with the item's view, model and position.
 */
public interface TimelineItemClickListener {
    void onItemClick(View view, TimelineUiModel item, int position);
}
