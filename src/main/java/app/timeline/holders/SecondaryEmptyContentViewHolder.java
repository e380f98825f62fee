/*
 * A timeline view holder around an EmptyContentHolderView found under ViewIds.secondaryEmptyView
 * in the row. bind does nothing; callers set an error or a content request listener directly on
 * that view.
 */
package app.timeline.holders;

import app.resources.ViewIds;

import android.view.View;

import com.britezo.ovia.timeline.ui.viewholders.BaseTimelineViewHolder;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import errordialog.ErrorMessage;

public class SecondaryEmptyContentViewHolder extends BaseTimelineViewHolder {

    EmptyContentHolderView emptyView;

    public SecondaryEmptyContentViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null if the row has no view with this id; the setters below then
        // throw NullPointerException.
        emptyView = (EmptyContentHolderView) itemView.findViewById(ViewIds.secondaryEmptyView);
    }

    @Override
    public void bind(Object item) {
        //do nothing
    }

    public void setError(ErrorMessage error) {
        emptyView.setError(error);
    }

    public void setRequestListener(EmptyContentHolderView.OnRequestContentListener listener) {
        emptyView.setOnRequestContentListener(listener);
    }
}
