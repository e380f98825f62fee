/*
 * Holds two further resource ids as compile-time constants.
 */
package app.ids;

public abstract class SecondaryResourceIds {
    public static final int primaryId = 2131362189;
    public static final int secondaryId = 2131362190;
}
