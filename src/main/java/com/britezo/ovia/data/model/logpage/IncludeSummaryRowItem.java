package com.britezo.ovia.data.model.logpage;

/**
 * A row of an include-summary block (types 9 and 56).
 */
public class IncludeSummaryRowItem extends RowItem {
}
