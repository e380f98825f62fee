/*
 * Holds two ids: one fixed literal and one read from the generated R.raw class.
 */
package app.resources;

import com.britezo.parenting.R;

public abstract class ExtraIds {
    public static final int extraId = 2131951627;

    public static final int dependenciesResId = R.raw.dependencies;
}
