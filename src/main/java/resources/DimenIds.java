/*
 * Re-exports one dimension resource id, the comment card elevation, from R.
 */
package resources;

import com.britezo.parenting.R;

public abstract class DimenIds {
    public static final int commentCardElevation = R.dimen.comment_card_elevation;
}
