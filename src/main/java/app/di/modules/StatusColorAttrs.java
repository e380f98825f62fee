/*
 * Maps each status level to a theme colour attribute id; the primary, secondary and tertiary
 * levels all return colorGreen, and only the warning level returns colorYellow.
 */
package app.di.modules;

import com.britezo.parenting.R;

/**
 * Provides status color attributes.
 */
public abstract class StatusColorAttrs {

    public static int getPrimaryStatusColor() {
        return R.attr.colorGreen;
    }

    public static int getSecondaryStatusColor() {
        return R.attr.colorGreen;
    }

    public static int getWarningStatusColor() {
        return R.attr.colorYellow;
    }

    public static int getTertiaryStatusColor() {
        return R.attr.colorGreen;
    }
}
