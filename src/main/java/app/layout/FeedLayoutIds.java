/*
 * Exposes the feed fragment's layout resource id as one constant.
 */
package app.layout;

import com.britezo.parenting.R;

public abstract class FeedLayoutIds {
    public static final int id = R.layout.actor_feed_fragment;
}
