/*
 * Sends timeline edits (update, hide, delete, favorite and unfavorite) to the backend through
 * OviaRestService and reports the outcome through TimelineDataSource callbacks. Each method builds
 * a call with a CallbackAdapter that turns the PropertiesStatus response into onSuccess and the
 * RestError into onFailure, then records the call in mCallQueue. Calls stay in the queue after
 * they finish. close drains the queue, cancelling each call that is not already cancelled.
 */
package com.britezo.ovia.timeline.datasource;

import app.BaseApplication;

import app.model.options.UpdatableFactory;

import app.util.DateTimeUtils;

import com.britezo.ovia.data.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.data.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.data.network.update.FavoriteDelete;
import com.britezo.ovia.data.network.update.FavoriteUpdate;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.domain.network.update.Updatable;
import com.britezo.ovia.network.OviaRestService;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class RemoteTimelineDataSource implements TimelineDataSource {
    protected final OviaRestService mRestService;
    /**
     * Holds every call started by this instance until close; nothing removes finished calls
     * earlier, so the queue grows with each request.
     */
    protected Queue<OviaCall> mCallQueue;

    public RemoteTimelineDataSource() {
        this(BaseApplication.getInstance().getRestService());
    }

    /**
     * Lets a caller supply the rest service; the no-argument constructor takes it from
     * BaseApplication instead.
     */
    public RemoteTimelineDataSource(OviaRestService restService) {
        mRestService = restService;
        mCallQueue = new LinkedList<>();
    }

    public void close() {
        while(!mCallQueue.isEmpty()) {
            OviaCall call = mCallQueue.remove();
            // Calls already cancelled are only dequeued.
            if(!call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * Sends the updatable straight to updateData, not through getUpdateCall, so a subclass
     * override of that hook does not reach this method.
     */
    @Override
    public void updateItem(Updatable updatable, Callback callback) {
        OviaCall<PropertiesStatus> call = mRestService.updateData(updatable, new CallbackAdapter<PropertiesStatus>() {
            @Override
            public void onResponseSucceeded(PropertiesStatus result) {
                callback.onSuccess();
            }

            @Override
            public void onResponseFailed(RestError error) {
                // The RestError is passed where a DisplayMessage is expected, so it serves
                // directly as the message a view can show.
                callback.onFailure(error);
            }
        });
        mCallQueue.add(call);
    }

    /**
     * Hiding is sent as an ordinary data update of the given updatable; like updateItem, it
     * bypasses getUpdateCall.
     */
    @Override
    public void hideItem(Updatable updatable, Callback callback) {
        OviaCall<PropertiesStatus> call = mRestService.updateData(updatable, new CallbackAdapter<PropertiesStatus>() {
            @Override
            public void onResponseSucceeded(PropertiesStatus result) {
                callback.onSuccess();
            }

            @Override
            public void onResponseFailed(RestError error) {
                callback.onFailure(error);
            }
        });
        mCallQueue.add(call);
    }

    /**
     * Hook through which deleteItem and unFavoriteItem get their calls; this version sends
     * backendWrapper to deleteData, and item is passed along so an override can choose by it.
     */
    protected OviaCall<PropertiesStatus> getDeleteCall(TimelineUiModel item,
                                             Updatable backendWrapper, OviaCallback<PropertiesStatus> cb) {
        return mRestService.deleteData(backendWrapper, cb);
    }

    /**
     * Hook used by favoriteItem; this version sends backendWrapper to updateData.
     */
    protected OviaCall<PropertiesStatus> getUpdateCall(TimelineUiModel item,
                                                       Updatable backendWrapper,
                                                       OviaCallback<PropertiesStatus> cb) {
        return mRestService.updateData(backendWrapper, cb);
    }

    @Override
    public void deleteItem(TimelineUiModel item, Callback callback) {
        // UpdatableFactory wraps the item's backend fields into the payload the delete endpoint
        // receives.
        Updatable backendWrapper = UpdatableFactory.create(item.getBackendFields());
        OviaCall<PropertiesStatus> call = getDeleteCall(
                item, backendWrapper, new CallbackAdapter<PropertiesStatus>() {
                    @Override
                    public void onResponseSucceeded(PropertiesStatus result) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onResponseFailed(RestError error) {
                        callback.onFailure(error);
                    }
                });
        mCallQueue.add(call);
    }

    @Override
    public void favoriteItem(TimelineUiModel item, FavoriteCallback callback) {
        // One timestamp serves both the request and the success callback, so the caller records
        // the same time that was sent to the backend.
        String timestamp = DateTimeUtils.formatDateWithPattern(new Date(),  "yyyy-MM-dd HH:mm:ss");
        FavoriteUpdate favoriteUpdate = new FavoriteUpdate(item.getBackendFields(), timestamp);
        CallbackAdapter<PropertiesStatus> callbackAdapter = new CallbackAdapter<PropertiesStatus>() {
            @Override
            public void onResponseSucceeded(PropertiesStatus result) {
                callback.onSuccess(timestamp);
            }

            @Override
            public void onResponseFailed(RestError error) {
                callback.onFailure(error);
            }
        };
        OviaCall<PropertiesStatus> call = getUpdateCall(item, favoriteUpdate, callbackAdapter);
        mCallQueue.add(call);
    }

    @Override
    public void unFavoriteItem(String favoriteId, TimelineUiModel item, Callback callback) {
        // Unfavoriting targets the favorite's own id rather than the item's backend fields, and
        // goes through the delete hook.
        FavoriteDelete favoriteDelete = new FavoriteDelete(favoriteId);
        CallbackAdapter<PropertiesStatus> callbackAdapter = new CallbackAdapter<PropertiesStatus>() {
            @Override
            public void onResponseSucceeded(PropertiesStatus result) {
                callback.onSuccess();
            }

            @Override
            public void onResponseFailed(RestError error) {
                callback.onFailure(error);
            }
        };
        OviaCall<PropertiesStatus> call =
                getDeleteCall(item, favoriteDelete, callbackAdapter);
        mCallQueue.add(call);
    }
}
