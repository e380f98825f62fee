/*
 * Holds one compile-time integer constant, id, with no other members.
 */
package app.resources.ids2;

public abstract class AppIds {
    public static final int id = 2130968972;
}
