/*
 * Reports the outcome of a card action's network update to the rest of the app through a local
 * broadcast. The REST layer calls onResponseSucceeded or onResponseFailed, and both end in
 * notifyActionPerformed, which packs the action, the timeline item and an error message into one
 * intent. Receivers listening for ACTION_GENERIC_ELEMENT_ACTION_COMPLETE tell success from failure
 * by whether EXTRA_ACTION_ERROR is null.
 */
package com.britezo.ovia.network.update;

import android.content.Context;
import android.content.Intent;

import app.BaseApplication;

import com.britezo.ovia.data.network.CallbackAdapter;
import com.britezo.ovia.data.network.NetworkUtils;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ActionUpdateCallback extends CallbackAdapter<PropertiesStatus> {
    private final CardAction action;
    /**
     * Taken from BaseApplication at construction, so the application instance must exist before
     * this callback is created.
     */
    private final Context appContext;
    private final TimelineUiModel timelineItem;

    public static final String ACTION_GENERIC_ELEMENT_ACTION_COMPLETE
            = "com.britezo.parenting.services.geActionComplete";

    public static final String EXTRA_ACTION_ERROR = "com.britezo.parenting.services.errorMessage";
    public static final String EXTRA_ACTION = "com.britezo.parenting.services.geAction";
    public static final String EXTRA_TIMELINE_ITEM = "com.britezo.parenting.services.timelineItem";

    public ActionUpdateCallback(CardAction action, TimelineUiModel timelineItem) {
        this.action = action;
        this.timelineItem = timelineItem;
        appContext = BaseApplication.getInstance().getApplicationContext();
    }

    public CardAction getAction() {
        return action;
    }

    @Override
    public void onResponseFailed(RestError error) {
        // The RestError itself is not forwarded; receivers get only the generic message resolved
        // from appContext.
        notifyActionPerformed(action, timelineItem, NetworkUtils.getGeneralizedErrorMessage(appContext));
    }

    @Override
    public void onResponseSucceeded(PropertiesStatus result) {
        notifyActionPerformed(action, timelineItem, null);
    }

    /**
     * Static, so it can be called without a callback instance; it fetches LocalBroadcastManager
     * from the application on each call, and the broadcast is delivered only within this app's
     * process.
     */
    public static void notifyActionPerformed(CardAction action, TimelineUiModel item,
                                             String errorMessage) {
        Intent intent = new Intent(ACTION_GENERIC_ELEMENT_ACTION_COMPLETE);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_TIMELINE_ITEM, item);
        intent.putExtra(EXTRA_ACTION_ERROR, errorMessage);
        LocalBroadcastManager broadcastRegistry = LocalBroadcastManager.getInstance(BaseApplication.getInstance());
        broadcastRegistry.sendBroadcast(intent);
    }
}
