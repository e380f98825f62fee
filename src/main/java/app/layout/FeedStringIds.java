/*
 * Holds a single compile-time integer constant named id and nothing else.
 */
package app.layout;

public abstract class FeedStringIds {
    public static final int id = 2132019428;
}
