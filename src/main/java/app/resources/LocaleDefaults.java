/*
 * Four chained Boolean fields all resolve to Boolean.FALSE.
 */
package app.resources;

public abstract class LocaleDefaults {
    public static final Boolean falseValue = Boolean.FALSE;
    public static final Boolean defaultValue = falseValue;
    public static final Boolean secondaryValue = defaultValue;
    public static final Boolean tertiaryValue = secondaryValue;
    /**
     * The array reference is final, but its two entries can still be reassigned.
     */
    public static final String[] supportedLocales = new String[]{"es", "en"};
}
