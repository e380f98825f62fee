/*
 * Re-exports the primary_action view id from R as primaryAction.
 */
package resources;

import com.britezo.parenting.R;

public abstract class MenuIds {
    public static final int primaryAction = R.id.primary_action;
}
