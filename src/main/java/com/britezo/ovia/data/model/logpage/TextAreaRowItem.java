package com.britezo.ovia.data.model.logpage;

/**
 * A row of a text-area block (type 7).
 */
public class TextAreaRowItem extends RowItem {
}
