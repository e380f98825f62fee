package com.britezo.ovia.ui.utils;

import android.content.Context;
import android.view.View;

/**
 * Switches a screen between its progress view and its content view.
 */
public class ProgressShowToggle {

    public enum State {
        CONTENT,
        PROGRESS,
        MESSAGE,
        ERROR
    }

    private final Context context;
    private final View progressView;
    private final View contentView;
    private State state;
    private boolean enabled = true;

    public ProgressShowToggle(Context context, View progressView, View contentView) {
        this(context, progressView, contentView, State.CONTENT);
    }

    public ProgressShowToggle(Context context, View progressView, View contentView, State initialState) {
        this.context = context;
        this.progressView = progressView;
        this.contentView = contentView;
        setState(initialState);
    }

    public State getState() {
        return state;
    }

    /** PROGRESS shows only the progress view; every other state shows only the content. */
    public void setState(State state) {
        this.state = state;
        if (!enabled) return;
        boolean progress = state == State.PROGRESS;
        if (progressView != null) progressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        if (contentView != null) contentView.setVisibility(progress ? View.GONE : View.VISIBLE);
    }

    /** While disabled, state changes are kept but the views are left as they are. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled && state != null) setState(state);
    }
}
