/*
 * Holds the DatePickerView attribute-index array from R.styleable.
 */
package attrs;

import com.britezo.parenting.R;

public abstract class Styleable {
    public static final int[] DatePickerView = R.styleable.DatePickerView;
}
