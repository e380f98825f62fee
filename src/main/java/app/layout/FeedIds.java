/*
 * Holds a fixed integer id, plus ICON, which refers to R.drawable.icon.
 */
package app.layout;

import com.britezo.parenting.R;

public abstract class FeedIds {
    public static final int id = 2130968916;

    public static final int ICON = R.drawable.icon;
}
