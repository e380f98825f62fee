package com.britezo.ovia.data.model.logpage.search;

import com.britezo.ovia.data.model.logpage.RowItem;

/**
 * The row of a search block (type 3): its text opens the search screen.
 */
public class SearchRowItem extends RowItem {
}
