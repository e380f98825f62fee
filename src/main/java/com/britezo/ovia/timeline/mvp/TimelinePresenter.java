/*
 * TimelineActionView receives every visible outcome, TimelineDataSource makes the server calls,
 * and ActionUpdateCallback is told only after a call succeeds. Taps pass through a clickable
 * check, and footer actions are chosen by the last path segment of their deep link. Favorite state
 * lives on the CardAction itself and changes only in success callbacks. The alert and retry
 * callbacks from the listener interfaces are empty here.
 */
package com.britezo.ovia.timeline.mvp;

import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.britezo.ovia.data.model.video.VideoDescriptor;
import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.network.update.ActionUpdateCallback;
import com.britezo.ovia.timeline.datasource.TimelineAlert;
import com.britezo.ovia.timeline.datasource.TimelineDataSource;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore;
import com.britezo.parenting.R;

import app.util.DisplayMessage;

/**
 * Handles what the cards of a timeline list report: taps open the card, footer actions are sent
 * through the data source and their outcome broadcast (ActionUpdateCallback), so every screen
 * showing the card updates it. The view's card methods carry scrambled names (see
 * TimelineActionView's users): onItemDeleted opens the entry, onItemFavorited edits it,
 * onItemClicked shares a picture of the card and updateFavorite shares its text and image.
 */
public class TimelinePresenter implements TimelineItemListener2 {

    private final TimelineActionView view;
    private final TimelineDataSource dataSource;
    private final FeatureToggleStore featureToggleStore;

    public TimelinePresenter(TimelineActionView view, TimelineDataSource dataSource,
            FeatureToggleStore featureToggleStore) {
        this.view = view;
        this.dataSource = dataSource;
        this.featureToggleStore = featureToggleStore;
    }

    @Override
    public void onCardClick(View itemView, TimelineUiModel model, int position) {
        // Cards that are not clickable ignore taps.
        if (model.isItemClickable()) {
            view.onItemDeleted(model);
        }
    }

    @Override
    public void onItemClick(View itemView, TimelineUiModel item, int position) {
        // Item clicks take the same path, so the clickable check applies to them too.
        onCardClick(itemView, item, position);
    }

    @Override
    public void onAccessibilityAction(TimelineUiModel model) {
        // Unlike a tap, this has no clickable check, so the accessibility action reaches every
        // card.
        view.onItemDeleted(model);
    }

    @Override
    public void onCardAction(Resources resources, TimelineUiModel model, CardAction action, int position) {
        // Example: a deep link ending in "/favorite" selects the favorite branch; a link with no
        // path gives null, which becomes "" and goes to default.
        String segment = Uri.parse(action.getDeeplink()).getLastPathSegment();
        if (segment == null) {
            segment = "";
        }
        switch (segment) {
            case "favorite":
                toggleFavorite(model, action, position);
                break;
            case "comment":
                view.onItemDeleted(model);
                break;
            case "edit":
                view.onItemFavorited(model);
                break;
            case "share":
                // The card's own share text or image is preferred; only when both are null is the
                // card shared by its position.
                if (model.getShareMessage() != null || model.getShareImage() != null) {
                    view.updateFavorite(model.getShareMessage(), model.getShareImage());
                } else {
                    view.onItemClicked(position);
                }
                break;
            case "delete":
            case "remove":
                // Delete runs only after the user confirms, and its outcome goes through
                // resultCallback.
                view.confirmDelete(resources.getString(R.string.are_you_sure_delete),
                        () -> dataSource.deleteItem(model, resultCallback(model, action)));
                break;
            default:
                // Any other segment opens the action's deep link itself, with the action's title.
                view.openLink(action.getDeeplink(), action.getTitle(), false);
                break;
        }
    }

    /**
     * Favorites, or removes the favorite (by its timestamp); the row is redrawn either way.
     */
    private void toggleFavorite(TimelineUiModel model, CardAction action, int position) {
        // The action's current flag picks the direction, and it changes only on success, so after
        // a failure the row is redrawn with the old state.
        if (action.isFavorite()) {
            // Removal is addressed by the timestamp stored when the item was favorited.
            dataSource.unFavoriteItem(action.getFavoriteTimestamp(), model, new TimelineDataSource.Callback() {
                @Override
                public void onSuccess() {
                    action.setFavorite(false);
                    action.setFavoriteTimestamp(null);
                    view.setItemSelected(position);
                    // Listeners are told after the action's fields are updated, so they see the
                    // new state.
                    ActionUpdateCallback.notifyActionPerformed(action, model, null);
                }

                @Override
                public void onFailure(DisplayMessage error) {
                    view.showError(error);
                    view.setItemSelected(position);
                }
            });
        } else {
            dataSource.favoriteItem(model, new TimelineDataSource.FavoriteCallback() {
                @Override
                public void onSuccess(String timestamp) {
                    action.setFavorite(true);
                    // The timestamp is kept for a later removal, which needs it.
                    action.setFavoriteTimestamp(timestamp);
                    view.setItemSelected(position);
                    ActionUpdateCallback.notifyActionPerformed(action, model, null);
                }

                @Override
                public void onFailure(DisplayMessage error) {
                    view.showError(error);
                    view.setItemSelected(position);
                }
            });
        }
    }

    /**
     * Used for delete; a failure shows the error without redrawing a row.
     */
    private TimelineDataSource.Callback resultCallback(TimelineUiModel model, CardAction action) {
        return new TimelineDataSource.Callback() {
            @Override
            public void onSuccess() {
                ActionUpdateCallback.notifyActionPerformed(action, model, null);
            }

            @Override
            public void onFailure(DisplayMessage error) {
                view.showError(error);
            }
        };
    }

    @Override
    public boolean isDebugEnabled() {
        // A missing toggle store means debug stays off.
        return featureToggleStore != null && featureToggleStore.isPrimaryEnabled();
    }

    @Override
    public void showVideo(VideoDescriptor video) {
        view.openVideo(video);
    }

    // The card lists this presenter serves (the calendar's days) show no alert pager, and their
    // error row retries through the screen's own callback, so these have nothing to do.
    @Override
    public void onAlertSelected(TimelineAlert alert, int index) {
    }

    @Override
    public void onAlertActionSelected(TimelineAlert alert, String action, int index) {
    }

    @Override
    public void onRetry() {
    }
}
