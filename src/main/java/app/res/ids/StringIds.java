/*
 * Holds two int constants set in a static initializer, so they are not compile-time constants and
 * are not inlined.
 */
package app.res.ids;

public abstract class StringIds {
    public static final int titleString;
    public static final int messageString;

    static {
        titleString = 2131558549;
        messageString = 2131558614;
    }
}
