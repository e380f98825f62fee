package com.britezo.ovia.data.network;

/**
 * Receives the result of an {@link OviaCall} on the main thread. Exactly one method is called per
 * request.
 */
public interface OviaCallback<T> {
    void onResponseSucceeded(T response);

    void onResponseFailed(RestError restError);

    void onRequestCanceled();
}
