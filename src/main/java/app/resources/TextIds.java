/*
 * Holds four literal string ids; textTitle here is a different value from ViewIds.textTitle.
 */
package app.resources;

public abstract class TextIds {
    public static final int textTitle = 2131886089;
    public static final int textSubtitle = 2131886090;
    public static final int textError = 2131886094;
    public static final int textHint = 2131886095;
}
