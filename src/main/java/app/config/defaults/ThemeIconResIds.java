/*
 * Exposes three fixed int constants for other code to read; nothing here computes or changes them.
 */
package app.config.defaults;

/**
 * Contains icon resource identifiers.
 */
public abstract class ThemeIconResIds {
    public static final int lowIconRes = 2131231581;

    public static final int mediumIconRes = 2131231582;

    public static final int highIconRes = 2131231583;
}
