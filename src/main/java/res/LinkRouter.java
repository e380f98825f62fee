/*
 * Holds three search-result string resource ids from R as constants with camelCase names.
 */
package res;

import com.britezo.parenting.R;

public abstract class LinkRouter {
    public static final int emptyTopResults = R.string.empty_top_results;
    public static final int questionsHeader = R.string.questions_header;
    public static final int topResultsHeader = R.string.top_results_header;
}
