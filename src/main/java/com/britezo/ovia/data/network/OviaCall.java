package com.britezo.ovia.data.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit call that is enqueued when created and reports to an {@link OviaCallback}: a 2xx
 * response goes to onResponseSucceeded with its body, any other response or a failure to
 * onResponseFailed, and a call canceled through {@link #cancel()} to onRequestCanceled.
 */
public class OviaCall<T> {
    private final Call<T> call;

    public OviaCall(Call<T> call, final OviaCallback<T> callback) {
        this.call = call;
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                if (callback == null) {
                    return;
                }
                if (c.isCanceled()) {
                    callback.onRequestCanceled();
                } else if (response.isSuccessful()) {
                    callback.onResponseSucceeded(response.body());
                } else {
                    callback.onResponseFailed(RestError.fromUnsuccessfulResponse(response));
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                if (callback == null) {
                    return;
                }
                if (c.isCanceled()) {
                    callback.onRequestCanceled();
                } else {
                    callback.onResponseFailed(new RestError(t instanceof Exception ? (Exception) t : new Exception(t)));
                }
            }
        });
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }
}
