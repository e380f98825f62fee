/*
 * Holds one layout resource id as a compile-time constant.
 */
package app.ids;

public abstract class LayoutResourceIds {
    public static final int layoutId = 2131558433;
}
