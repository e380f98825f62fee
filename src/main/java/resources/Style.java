/*
 * Re-exports the text_view_default style resource id from R.
 */
package resources;

import com.britezo.parenting.R;

public abstract class Style {
    public static final int TextViewDefault = R.style.text_view_default;
}
