/*
 * Gives the inbox send icon's drawable id a short Java name.
 */
package app.resources3;

import com.britezo.parenting.R;

public abstract class InboxDrawables {
    public static final int sendIcon = R.drawable.send_icon;
}
