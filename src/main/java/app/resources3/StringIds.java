/*
 * Keeps a fixed integer resource id for a title string, for code that reads it as a constant.
 */
package app.resources3;

public abstract class StringIds {
    public static final int titleStringId = 2131689480;
}
