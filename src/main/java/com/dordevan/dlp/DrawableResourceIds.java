/*
 * Holds drawable resource ids: three fixed integer constants and one read from the R class.
 */
package com.dordevan.dlp;

import com.britezo.parenting.R;

public abstract class DrawableResourceIds {
    public static final int drawableRes1 = 2131231331;
    public static final int drawableRes2 = 2131231341;
    public static final int drawableRes3 = 2131231594;

    public static final int trailingIcon = R.drawable.trailing_icon;
}
