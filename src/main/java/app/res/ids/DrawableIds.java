/*
 * Holds one int constant set in a static initializer, so users read it at class load rather than
 * inlining it.
 */
package app.res.ids;

public abstract class DrawableIds {
    public static final int placeholderDrawable;

    static {
        placeholderDrawable = 2131231257;
    }
}
