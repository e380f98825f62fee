/*
 * A timeline view holder whose bind ignores the item, so a row using it shows only what its item
 * view already holds.
 */
package app.timeline.holders;

import android.view.View;

import com.britezo.ovia.timeline.ui.viewholders.BaseTimelineViewHolder;

public class DefaultTimelineViewHolder extends BaseTimelineViewHolder {

    public DefaultTimelineViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object item) {
        //do nothing
    }
}
