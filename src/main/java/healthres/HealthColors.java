/*
 * Gives code the benefits text color's resource id as a named constant.
 */
package healthres;

import com.britezo.parenting.R;

public abstract class HealthColors {
    public static final int benefits_text = R.color.benefits_text;
}
