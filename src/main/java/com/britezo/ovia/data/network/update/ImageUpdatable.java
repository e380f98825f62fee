package com.britezo.ovia.data.network.update;

import com.britezo.ovia.domain.network.update.Updatable;

/**
 * An update request that may carry an image: the local path of the picture to upload first, and
 * whether there is one.
 */
public interface ImageUpdatable extends Updatable {
    String getImagePath();

    boolean hasImage();
}
