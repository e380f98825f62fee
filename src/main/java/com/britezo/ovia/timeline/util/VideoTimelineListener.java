/*
 * Single-method callback that receives a selected VideoDescriptor.
 */
package com.britezo.ovia.timeline.util;

import com.britezo.ovia.data.model.video.VideoDescriptor;

public interface VideoTimelineListener {
    void onVideoSelected(VideoDescriptor video);
}
