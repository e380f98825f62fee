/*
 * Re-exports eight string resource ids from R under upper-case names matching each resource's
 * name; nothing here maps them to other values.
 */
package strings;

import com.britezo.parenting.R;

public abstract class BirthControlStrings {
    public static final int ACTIVE_PILL = R.string.active_pill;
    public static final int COMBINED_PILL = R.string.combined_pill;
    public static final int IMPLANT = R.string.implant;
    public static final int INJECTION = R.string.injection;
    public static final int IUD = R.string.iud;
    public static final int PATCH = R.string.patch;
    public static final int PROGESTIN_ONLY_PILL = R.string.progestin_only_pill;
    public static final int RING = R.string.ring;
}
