package com.britezo.ovia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britezo.parenting.R;

import errordialog.ErrorMessage;

/**
 * What a list shows instead of its content when there is none or loading failed: the error's
 * image, title and message, and a button that asks for the content again.
 */
public class EmptyContentHolderView extends LinearLayout {

    /** Asked for the content again (the retry button). */
    public interface OnRequestContentListener {
        void onRetry();
    }

    /** The same listener under the name the timeline adapter uses. */
    public interface RequestListener extends OnRequestContentListener {
    }

    /** A screen's retry, as the progress toggle calls it. */
    public interface RetryListener {
        void onRetryClicked();
    }

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView messageView;
    private final Button retryButton;
    private OnRequestContentListener listener;

    public EmptyContentHolderView(Context context) {
        this(context, null);
    }

    public EmptyContentHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyContentHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        titleView = new TextView(context);
        messageView = new TextView(context);
        retryButton = new Button(context);
        titleView.setGravity(Gravity.CENTER);
        messageView.setGravity(Gravity.CENTER);
        retryButton.setText(R.string.retry);
        retryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
        });
        addView(imageView);
        addView(titleView);
        addView(messageView);
        addView(retryButton);
    }

    public void setError(ErrorMessage error) {
        imageView.setImageResource(error.getErrorType());
        titleView.setText(error.getTitle());
        messageView.setText(error.getMessage());
    }

    public void setOnRequestContentListener(OnRequestContentListener listener) {
        this.listener = listener;
    }

    public void setRetryBtnMessage(String message) {
        retryButton.setText(message);
    }
}
