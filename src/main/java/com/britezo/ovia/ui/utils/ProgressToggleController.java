package com.britezo.ovia.ui.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britezo.ovia.data.network.NetworkUtils;
import com.britezo.parenting.R;

import errordialog.ErrorMessage;

/**
 * Switches a screen between its content, a progress spinner and an error message with a retry
 * button. The spinner and the error are added over the given root view (when it is a ViewGroup);
 * the content is the root's child with the given id, or nothing when no id is given (the
 * overlays then simply cover whatever the root shows). The retry button shows only when a retry
 * action is set. MESSAGE shows the content, as the screen draws its own message there.
 */
public class ProgressToggleController {

    private final View contentView;
    private final ProgressBar progressView;
    private final LinearLayout errorView;
    private final TextView errorText;
    private final Button retryButton;
    private Runnable retryAction;
    private String errorMessage;
    private ProgressShowToggle.State state;

    public ProgressToggleController(Context context, View root) {
        this(context, root, View.NO_ID, ProgressShowToggle.State.CONTENT);
    }

    public ProgressToggleController(Context context, View root, int contentId) {
        this(context, root, contentId, ProgressShowToggle.State.CONTENT);
    }

    public ProgressToggleController(Context context, View root, int contentId,
                                    ProgressShowToggle.State initialState) {
        Context ctx = context != null ? context : root.getContext();
        contentView = contentId != View.NO_ID ? root.findViewById(contentId) : null;

        progressView = new ProgressBar(ctx);
        errorView = new LinearLayout(ctx);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = new TextView(ctx);
        errorText.setGravity(Gravity.CENTER);
        retryButton = new Button(ctx);
        retryButton.setText(R.string.retry);
        retryButton.setOnClickListener(v -> {
            if (retryAction != null) retryAction.run();
        });
        retryButton.setVisibility(View.GONE);
        errorView.addView(errorText);
        errorView.addView(retryButton);

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            group.addView(progressView, overlayParams(group));
            group.addView(errorView, overlayParams(group));
        }
        setState(initialState);
    }

    private static ViewGroup.LayoutParams overlayParams(ViewGroup group) {
        if (group instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ProgressShowToggle.State getState() {
        return state;
    }

    public void setState(ProgressShowToggle.State state) {
        this.state = state;
        progressView.setVisibility(state == ProgressShowToggle.State.PROGRESS ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == ProgressShowToggle.State.ERROR ? View.VISIBLE : View.GONE);
        if (contentView != null) {
            boolean content = state == ProgressShowToggle.State.CONTENT
                    || state == ProgressShowToggle.State.MESSAGE;
            contentView.setVisibility(content ? View.VISIBLE : View.GONE);
        }
    }

    public void show(ProgressShowToggle.State state) {
        setState(state);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The text the error state shows; null shows the general error text. */
    public void setErrorMessage(String message) {
        errorMessage = message;
        errorText.setText(message != null ? message
                : NetworkUtils.getGeneralizedErrorMessage(errorText.getContext()));
    }

    public void showError(String message) {
        setErrorMessage(message);
    }

    public void showError(ErrorMessage error) {
        setErrorMessage(error != null ? error.getMessage() : null);
    }

    /** Run by the error state's retry button, which shows only while an action is set. */
    public void setRetryAction(Runnable action) {
        retryAction = action;
        retryButton.setVisibility(action != null ? View.VISIBLE : View.GONE);
    }

    public void setOnRetry(Runnable action) {
        setRetryAction(action);
    }
}
