/*
 * Filters a snapshot of search results by case-insensitive substring match on the name. It then
 * pushes the matches and their count back into the owning SearchResultsAdapter.
 */
package com.britezo.ovia.ui.fragment;

import android.widget.Filter;

import com.britezo.ovia.data.model.SearchResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchResultFilter extends Filter {

    private final List matches;
    private final List allItems;
    private final SearchResultsAdapter adapter;

    public SearchResultFilter(SearchResultsAdapter adapter, List items) {
        this.adapter = adapter;
        // Copied at construction, so later changes to the passed list are not seen by this filter.
        allItems = new LinkedList(items);
        matches = new ArrayList();
    }

    @Override
    protected FilterResults performFiltering(CharSequence query) {
        matches.clear();
        FilterResults results = new FilterResults();
        // An empty query matches every item. Otherwise the query is lowercased and trimmed, so "
        // Ab" becomes "ab" and matches the name "cabin".
        if (query.length() == 0) {
            // No filter implemented we return all the list
            matches.addAll(allItems);
        } else {
            // We perform filtering operation
            String filter = query.toString().toLowerCase().trim();
            for (Object item : allItems) {
                if (((SearchResult) item).getName().toLowerCase().contains(filter)) {
                    matches.add(item);
                }
            }
        }

        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence query, FilterResults results) {
        // Reads the shared matches list rather than results.values; both refer to the same list.
        adapter.announceResultCount(matches.size());
        adapter.updateList(matches);
    }
}
