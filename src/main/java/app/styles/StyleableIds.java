/*
 * Holds the attribute-index arrays of two custom views' styleable declarations.
 */
package app.styles;

import com.britezo.parenting.R;

public abstract class StyleableIds {
    public static final int[] BreastfeedingDataContainerView = R.styleable.BreastfeedingDataContainerView;
    public static final int[] DataContainerView = R.styleable.DataContainerView;
}
