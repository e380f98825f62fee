/*
 * Re-exports three styleable attribute arrays from R; each is R's own array object, not a copy.
 */
package styleables;

import com.britezo.parenting.R;

public abstract class Styleable {
    public static final int[] BreastfeedingDataCircle = R.styleable.BreastfeedingDataCircle;
    public static final int[] DataCircle = R.styleable.DataCircle;
    public static final int[] DiaperDataCircle = R.styleable.DiaperDataCircle;
}
