package com.britezo.ovia.data.model.timeline;

import java.util.Calendar;

/**
 * Something placed on the timeline at a date.
 */
public interface Datable {
    Calendar getDateCalendar();
}
