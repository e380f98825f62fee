/*
 * Holds two resource ids as compile-time int constants.
 */
package app.ids;

public abstract class PrimaryResourceIds {
    public static final int primaryId = 2131230892;
    public static final int secondaryId = 2131231328;
}
