/*
 * Short name for the meter row layout id in R.layout.
 */
package app.resources;

import com.britezo.parenting.R;

public abstract class Layouts {
    public static final int meterRow = R.layout.meter_row;
}
