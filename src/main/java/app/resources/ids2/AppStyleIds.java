/*
 * Holds one compile-time integer constant, id, with no other members.
 */
package app.resources.ids2;

public abstract class AppStyleIds {
    public static final int id = 2132083184;
}
