/*
 * Re-exports the search results layout resource id from R.
 */
package resources;

import com.britezo.parenting.R;

public abstract class LayoutRes {
    public static final int searchResultsLayout = R.layout.search_results_layout;
}
