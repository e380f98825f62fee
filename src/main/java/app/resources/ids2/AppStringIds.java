/*
 * Holds two compile-time integer constants, first and second, and nothing else.
 */
package app.resources.ids2;

public abstract class AppStringIds {
    public static final int first = 2131099755;
    public static final int second = 2131099756;
}
