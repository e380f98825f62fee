/*
 * Holds two int constants set in a static initializer, so they are not compile-time constants and
 * are read at class load rather than inlined.
 */
package app.res.ids;

public abstract class AttrIds {
    public static final int primaryId;
    public static final int secondaryId;

    static {
        primaryId = 2130969001;
        secondaryId = 2130969002;
    }
}
