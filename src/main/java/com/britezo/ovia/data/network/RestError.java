package com.britezo.ovia.data.network;

import android.content.Context;

import org.json.JSONObject;

import app.util.DisplayMessage;
import retrofit2.Response;

/**
 * A failed request: either a response outside 2xx (code and message from the server) or an
 * exception raised before a response arrived (code -1).
 */
public class RestError implements DisplayMessage {
    private final int code;
    private final String message;
    private final Exception exception;

    public RestError(Exception exception) {
        this.code = -1;
        this.message = exception != null ? exception.getMessage() : null;
        this.exception = exception;
    }

    public RestError(int code, String message) {
        this.code = code;
        this.message = message;
        this.exception = null;
    }

    /**
     * The message is the status text followed by the "message" (or "error") field of a JSON error
     * body, e.g. "Bad Request: Wrong password"; without such a field it is the status text alone.
     */
    public static RestError fromUnsuccessfulResponse(Response<?> response) {
        String text = response.message();
        try {
            if (response.errorBody() != null) {
                JSONObject body = new JSONObject(response.errorBody().string());
                String detail = body.optString("message", body.optString("error", ""));
                if (!detail.isEmpty()) {
                    text = text == null || text.isEmpty() ? detail : text + ": " + detail;
                }
            }
        } catch (Exception ignored) {
            // not a JSON body: the status text stays the message
        }
        return new RestError(response.code(), text);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }

    public boolean hasResponseError() {
        return code > 0;
    }

    public boolean isNoContent() {
        return code == 204;
    }

    /** HTTP 403: the user may not see this. */
    public boolean isForbidden() {
        return code == 403;
    }

    /** HTTP 401: the user's session is not (or no longer) valid. */
    public boolean isUnauthorized() {
        return code == 401;
    }

    @Override
    public String getDisplayMessage(Context context) {
        if (message != null && !message.isEmpty()) {
            return message;
        }
        return hasResponseError() ? String.valueOf(code) : "";
    }
}
