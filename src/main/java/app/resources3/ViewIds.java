/*
 * Keeps two fixed integer view resource ids as constants, one primary and one secondary.
 */
package app.resources3;

public abstract class ViewIds {
    public static final int primaryViewId =    2131361866;
    public static final int secondaryViewId =2131363167;
}
