/*
 * Holds one int constant set in a static initializer, so users read it at class load rather than
 * inlining it.
 */
package app.res.ids;

public abstract class ColorIds {
    public static final int accentColor;

    static {
        accentColor = 2131296262;
    }
}
