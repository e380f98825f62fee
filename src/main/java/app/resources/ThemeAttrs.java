/*
 * Short names for theme attribute ids from R.attr. These name attributes, not values: the colour
 * or resource behind each one depends on the active theme and is resolved through it, for example
 * with Theme.resolveAttribute or obtainStyledAttributes.
 */
package app.resources;

import com.britezo.parenting.R;

public abstract class ThemeAttrs {
    public static final int accentColor = R.attr.accent_color;
    public static final int DEFAULT_ICON = R.attr.default_icon;
    public static final int defaultColor = R.attr.default_color;
    public static final int defaultTextColor = R.attr.default_text_color;
    public static final int ICON_COLOR = R.attr.icon_color;
    public static final int meterDefaultColor = R.attr.meter_default_color;
    public static final int meterInactiveColor = R.attr.meter_inactive_color;
    public static final int refreshColorPrimary = R.attr.refresh_color_primary;
    public static final int refreshColorSecondary = R.attr.refresh_color_secondary;
    public static final int refreshColorTertiary = R.attr.refresh_color_tertiary;
    public static final int statusBarColor = R.attr.status_bar_color;
}
