package com.britezo.ovia.data.model.logpage;

/**
 * A row of a period block (type 50): a start and end time of day.
 */
public class PeriodItem extends RowItem {
}
