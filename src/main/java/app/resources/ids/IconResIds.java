package app.resources.ids;

/**
 * Holds icon resource identifiers.
 */
public abstract class IconResIds {
    /**
     * Primary icon resource id.
     */
    public static final int primaryIconRes = 2130837515;

    /**
     * Secondary icon resource id.
     */
    public static final int secondaryIconRes = 2130837516;
}
