/*
 * Holds one compile-time integer constant, id, with no other members.
 */
package app.resources.misc;

public abstract class TextAppearanceIds {
    public static final int id = 2132018120;
}
