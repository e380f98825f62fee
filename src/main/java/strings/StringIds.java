/*
 * Re-exports the min_value_error string resource id from R as minValueError.
 */
package strings;

import com.britezo.parenting.R;

public abstract class StringIds {
    public static final int minValueError = R.string.min_value_error;
}
