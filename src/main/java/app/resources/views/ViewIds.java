/*
 * Holds a single compile-time integer constant named id and nothing else.
 */
package app.resources.views;

public abstract class ViewIds {
    public static final int id = 2131362226;
}
