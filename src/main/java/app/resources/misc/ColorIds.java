/*
 * Holds a single compile-time integer constant named id and nothing else.
 */
package app.resources.misc;

public abstract class ColorIds {
    public static final int id = 2131558603;
}
