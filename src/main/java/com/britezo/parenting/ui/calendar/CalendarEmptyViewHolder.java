/*
 * Shows the message for the calendar's empty row. bind expects a String, and any other type makes
 * the cast throw ClassCastException.
 */
package com.britezo.parenting.ui.calendar;

import android.view.View;
import android.widget.TextView;

import com.britezo.ovia.timeline.ui.viewholders.BaseTimelineViewHolder;
import com.britezo.parenting.R;

public class CalendarEmptyViewHolder extends BaseTimelineViewHolder {

    private TextView messageView;

    CalendarEmptyViewHolder(View itemView) {
        super(itemView);
        messageView = itemView.findViewById(R.id.message);
    }

    @Override
    public void bind(Object item) {
        String message = (String) item;
        messageView.setText(message);
    }
}
