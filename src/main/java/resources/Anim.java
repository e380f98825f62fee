/*
 * Re-exports the enter and exit animation resource ids from R.
 */
package resources;

import com.britezo.parenting.R;

public abstract class Anim {
    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
}
