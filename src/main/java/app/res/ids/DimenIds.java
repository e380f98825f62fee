/*
 * Holds two int constants set in a static initializer, so they are not compile-time constants and
 * are not inlined.
 */
package app.res.ids;

public abstract class DimenIds {
    public static final int titleDimen;
    public static final int marginDimen;

    static {
        titleDimen = 2131165446;
        marginDimen = 2131166191;
    }
}
