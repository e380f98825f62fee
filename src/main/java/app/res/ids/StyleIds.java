/*
 * Holds two int constants set in a static initializer, so they are not compile-time constants and
 * are not inlined.
 */
package app.res.ids;

public abstract class StyleIds {
    public static final int headerStyle;
    public static final int bodyStyle;

    static {
        headerStyle = 2132083841;
        bodyStyle = 2132083842;
    }
}
