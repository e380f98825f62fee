/*
 * A pager whose swiping can be switched off: while scrolling is disabled, it neither intercepts
 * nor handles touch events, so dragging cannot change pages.
 */
package com.britezo.ovia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager extends androidx.viewpager.widget.ViewPager {

	private boolean scrollEnabled;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		enableScrolling();
	}

	private void enableScrolling() {
		scrollEnabled = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The && short-circuits, so when scrolling is disabled the pager skips its drag tracking
		// entirely.
		return scrollEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollEnabled && super.onTouchEvent(event);
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

}
