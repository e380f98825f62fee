/*
 * Holds one compile-time integer constant, id, with no other members.
 */
package app.layout;

public abstract class FeedDrawableIds {
    public static final int id = 2131230878;
}
