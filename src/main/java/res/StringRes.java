/*
 * Re-exports four string resource ids from R under camelCase names, so callers need not reference
 * R.string directly.
 */
package res;

import com.britezo.parenting.R;

public abstract class StringRes {
    public static final int emptyValueDescription = R.string.empty_value_description;
    public static final int invalidDecimal = R.string.invalid_decimal;
    public static final int invalidInteger = R.string.invalid_integer;
    public static final int manualEntryTitle = R.string.manual_entry_title;
}
