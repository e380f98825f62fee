/*
 * Re-exports the default avatar drawable's resource id from R.
 */
package resources;

import com.britezo.parenting.R;

public abstract class Drawables {
    public static final int defaultAvatar = R.drawable.default_avatar;
}
