package com.britezo.ovia.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher that reports the text only once typing pauses: each change cancels the pending
 * report and schedules a new one {@link #DEBOUNCE_MILLIS} later on the main thread. Subclasses
 * override onDebouncedTextChanged, or onDebounced (which it calls), the two names its callers use.
 */
public abstract class DebounceTextWatcher implements TextWatcher {
    public static final long DEBOUNCE_MILLIS = 300L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        final String text = s == null ? "" : s.toString();
        pending = () -> onDebouncedTextChanged(text);
        handler.postDelayed(pending, DEBOUNCE_MILLIS);
    }

    /** The text after typing paused. */
    public void onDebouncedTextChanged(String text) {
        onDebounced(text);
    }

    /** The text after typing paused, under the name some screens override. */
    public void onDebounced(String text) {
    }
}
