/*
 * Holds two compile-time integer constants, first and second, and nothing else.
 */
package app.resources.misc;

public abstract class CommonIds {
    public static final int first = 2131362907;
    public static final int second = 2131362908;
}
