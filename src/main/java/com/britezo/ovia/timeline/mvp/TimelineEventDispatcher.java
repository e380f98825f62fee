/*
 * Static helpers that hand collaborators to a BaseTimelinePresenter, each forwarding one object to
 * the matching presenter setter. Being abstract with only static members, the class holds no state
 * and is used without an instance.
 */
package com.britezo.ovia.timeline.mvp;

import app.photo.ImageDownloader;
import app.photo.PhotoUploader;

import mapper.ModelListMapper;

import avatar.AvatarFileHandler;

public abstract class TimelineEventDispatcher {

    public static void injectModelListMapper(BaseTimelinePresenter presenter, ModelListMapper mapper) {
        presenter.initModelListMapper(mapper);
    }

    public static void injectAvatarFileHandler(BaseTimelinePresenter presenter, AvatarFileHandler avatarFileHandler) {
        presenter.setAvatarFileHandler(avatarFileHandler);
    }

    public static void injectImageDownloader(BaseTimelinePresenter presenter, ImageDownloader imageDownloader) {
        presenter.setImageDownloader(imageDownloader);
    }

    public static void injectImageUploader(BaseTimelinePresenter presenter, PhotoUploader photoUploader) {
        presenter.setImageUploader(photoUploader);
    }
}
