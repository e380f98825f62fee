/*
 * Shows the calendar's error row. The constructor sets the listener that EmptyContentHolderView
 * calls when content is requested again; CalendarAdapter passes its CalendarCallback here.
 */
package com.britezo.parenting.ui.calendar;

import android.view.View;

import com.britezo.ovia.timeline.ui.viewholders.BaseTimelineViewHolder;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.parenting.R;

import errordialog.ErrorModel;

public class CalendarErrorViewHolder extends BaseTimelineViewHolder {

    private EmptyContentHolderView errorView;

    CalendarErrorViewHolder(View itemView, EmptyContentHolderView.OnRequestContentListener callback) {
        super(itemView);
        errorView = itemView.findViewById(R.id.error);
        errorView.setOnRequestContentListener(callback);
    }

    @Override
    public void bind(Object item) {
        // The item must be the String message that CalendarAdapter passes; it is wrapped in an
        // ErrorModel with a null second argument.
        String message = (String) item;
        errorView.setError(new ErrorModel(errorView.getContext(), null, message));
    }
}
