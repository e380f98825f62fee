package tracking;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a visibility-aware item is attached to or detached from its list, so it can work out
 * which items are on screen (com.britezo.ovia.timeline.ui.VisibilityScrollListener).
 */
public interface ImpressionListener {
    void onItemAttached(VisibilityAwareViewHolder item, RecyclerView recyclerView);

    void onItemDetached(VisibilityAwareViewHolder item);
}
