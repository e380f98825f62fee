/*
 * A LinearLayoutManager whose smooth scrolls use a scroller with an adjustable speed. setSpeed
 * clamps the requested value and rebuilds the scroller only when the effective speed changes, and
 * smoothScrollToPosition reuses that one scroller on every call. Both constructors call init, so a
 * scroller exists before the first scroll.
 */
package com.britezo.parenting.ui.utils;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

public class FastScrollLayoutManager extends LinearLayoutManager {
    private LinearSmoothScroller smoothScroller;
    private Context context;
    /**
     * Starts at 0, so the setSpeed(1) call from init always creates the first scroller.
     */
    private int lastSpeed;
    private int currentSpeed;

    public FastScrollLayoutManager(Context context) {
        super(context);
        init(context);
    }

    public FastScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setSpeed(1);
    }

    @SuppressWarnings("Deprecated")
    public void createScroller() {
        smoothScroller = new LinearSmoothScroller(context) {

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The value is milliseconds per pixel, so it shrinks as speed grows: at 160 dpi,
                // speed 1 gives 10/1/160 = 0.0625 and speed 10 gives 0.00625.
                float result = 10f / currentSpeed / displayMetrics.densityDpi;
                Timber.d("calculateSpeedPerPixel: [Result: " + result + "]");
                return result;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates to the layout manager, so the scroll direction follows its
                // orientation.
                return FastScrollLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
    }

    /**
     * Sets the scroll speed; bigger values scroll faster.
     * Values below 1 become 1, values above 10 become 10,
     * other values are rounded down to an even number.
     *
     * @param param
     *          the requested speed
     */
    @SuppressWarnings("Deprecated")
    public void setSpeed(int param) {

        if (param <= 1) {
            currentSpeed = 1;
        } else if (param > 10) {
            currentSpeed = 10;
        } else {
            // For example, 7 becomes 6, 4 stays 4 and 3 becomes 2.
            currentSpeed = (param / 2) * 2;
        }

        Timber.d("setSpeed() called with:  param = " + param + ";    currentSpeed = [" + currentSpeed + "]");

        // An unchanged speed keeps the existing scroller.
        if (lastSpeed == currentSpeed) return;

        createScroller();

        lastSpeed = currentSpeed;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // The same scroller instance is given a new target on each call.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
