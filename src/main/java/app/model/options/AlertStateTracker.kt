package app.model.options

import androidx.recyclerview.widget.RecyclerView.NO_POSITION

/**
 * What the timeline adapter tells the alert pager on its next bind: the alert index just removed
 * (and whether to slide it away), or the page to show after the alert list was replaced.
 * NO_POSITION means nothing pending.
 */
data class AlertStateTracker(
    var removedPosition: Int = NO_POSITION,
    var updatedPosition: Int = NO_POSITION,
    var animateRemoval: Boolean = false,
) {
    fun onAlertRemoved(index: Int) {
        removedPosition = index
    }

    fun setAnimated(animated: Boolean) {
        animateRemoval = animated
    }

    /** The page the pager goes to once it has the new alert list. */
    fun setState(position: Int) {
        updatedPosition = position
    }

    fun reset() {
        removedPosition = NO_POSITION
        updatedPosition = NO_POSITION
        animateRemoval = false
    }
}
