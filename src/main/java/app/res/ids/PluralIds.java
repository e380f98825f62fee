/*
 * Holds three int constants set in a static initializer. Since they are not compile-time
 * constants, other classes read them at class load instead of inlining them.
 */
package app.res.ids;

public abstract class PluralIds {
    public static final int itemCountPlural;
    public static final int pageCountPlural;
    public static final int daysPlural;

    static {
        itemCountPlural = 2132017191;
        pageCountPlural = 2132017192;
        daysPlural = 2132019387;
    }
}
