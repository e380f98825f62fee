/*
 * Short names for R.dimen ids; each is an id, and the size itself is read from Resources, for
 * example with getDimensionPixelSize, which converts it to pixels for the device.
 */
package app.resources;

import com.britezo.parenting.R;

public abstract class DimensionResources {
    public static final int emailButtonBottomMargin = R.dimen.email_button_bottom_margin;
    public static final int imageHeight = R.dimen.image_height;
    public static final int imageWidth = R.dimen.image_width;
    public static final int itemMargin = R.dimen.item_margin;
    public static final int meterTopPadding = R.dimen.meter_top_padding;
    public static final int pageMargin = R.dimen.page_margin;
    public static final int rowMargin = R.dimen.row_margin;
}
