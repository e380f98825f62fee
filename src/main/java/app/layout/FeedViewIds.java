/*
 * Exposes four feed view ids as constants: the empty container, loading view and two recycler
 * views.
 */
package app.layout;

import com.britezo.parenting.R;

public abstract class FeedViewIds {
    public static final int emptyContainer = R.id.empty_container;
    public static final int loadingView = R.id.loading_view;
    public static final int primaryRecyclerView = R.id.primary_recycler_view;
    public static final int recyclerView = R.id.recycler_view;
}
