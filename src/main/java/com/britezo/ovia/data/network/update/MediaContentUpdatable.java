package com.britezo.ovia.data.network.update;

/**
 * Written from its callers: AddEntryUpdate implements it and overrides toJson, getImagePath and
 * hasImage (ImageUpdatable's members) and getVideoPath and hasVideo; an update that may carry an
 * image and a video.
 */
public interface MediaContentUpdatable extends ImageUpdatable {
    String getVideoPath();

    boolean hasVideo();
}
