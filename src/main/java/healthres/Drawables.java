/*
 * Gives code the settings icon's drawable id as a named constant.
 */
package healthres;

import com.britezo.parenting.R;

public abstract class Drawables {
    public static final int ic_settings = R.drawable.ic_settings;
}
