/*
 * Contract for timeline edits that finish asynchronously: every method reports through a callback
 * instead of returning a result. Callback signals plain success or a displayable error, while
 * FavoriteCallback also hands back the timestamp recorded for the new favorite.
 */
package com.britezo.ovia.timeline.datasource;

import com.britezo.ovia.domain.network.update.Updatable;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import app.util.DisplayMessage;

public interface TimelineDataSource {
    interface Callback {
        void onSuccess();
        void onFailure(DisplayMessage error);
    }

    interface FavoriteCallback {
        void onSuccess(String timestamp);
        void onFailure(DisplayMessage error);
    }

    void updateItem(Updatable updatable, Callback callback);
    void hideItem(Updatable updatable, Callback callback);
    void deleteItem(TimelineUiModel item, Callback callback);

    void favoriteItem(TimelineUiModel item, FavoriteCallback callback);
    void unFavoriteItem(String favoriteId, TimelineUiModel item, Callback callback);
}
