package com.britezo.ovia.data.model.logpage;

/**
 * A row of a summary block (block type 4): its primary text heads the section's summary.
 */
public class SummaryItem extends RowItem {
}
