package com.britezo.ovia.data.network;

/**
 * An {@link OviaCallback} whose methods do nothing, so callers override only the ones they need.
 */
public abstract class CallbackAdapter<T> implements OviaCallback<T> {
    @Override
    public void onResponseSucceeded(T response) {
    }

    @Override
    public void onResponseFailed(RestError restError) {
    }

    @Override
    public void onRequestCanceled() {
    }
}
