/*
 * Holds one string resource id as a compile-time constant.
 */
package app.ids;

public abstract class StringResourceIds {
    public static final int stringId = 2131886100;
}
