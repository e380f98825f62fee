package com.britezo.ovia.data.model.logpage;

/**
 * A plain text row of a block (label or chip) with no row-specific settings.
 */
public class DefaultRowItem extends ValuableRowItem {
}
