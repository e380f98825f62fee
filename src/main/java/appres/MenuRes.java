/*
 * Exposes the share menu resource id under a short name.
 */
package appres;

import com.britezo.parenting.R;

public abstract class MenuRes {
    public static final int share = R.menu.share;
}
