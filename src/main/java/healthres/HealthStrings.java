/*
 * Gives code the recommended string's resource id as a named constant.
 */
package healthres;

import com.britezo.parenting.R;

public abstract class HealthStrings {
    public static final int recommended = R.string.recommended;
}
