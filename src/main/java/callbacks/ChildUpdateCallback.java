/*
 * Each response, success or failure, sets the child's uploaded flag and then advances the tracker
 * exactly once.
 */
package callbacks;

import app.update.ChildUpdate;

import com.britezo.ovia.data.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;

import progress.ProgressTracker;

/**
 * Callback of a child's update: marks the child uploaded or not and counts the step.
 */
public class ChildUpdateCallback implements OviaCallback {
    private final ChildUpdate child;
    private final ProgressTracker tracker;

    public ChildUpdateCallback(ChildUpdate child, ProgressTracker tracker) {
        this.child = child;
        this.tracker = tracker;
    }

    @Override
    public void onResponseSucceeded(Object response) {
        child.setUploaded(true);
        tracker.advance();
    }

    @Override
    public void onResponseFailed(RestError restError) {
        // Failure still advances the tracker, so it counts finished requests rather than
        // successful ones.
        child.setUploaded(false);
        tracker.advance();
    }

    /**
     * A cancel leaves the child's flag unchanged and does not advance the tracker.
     */
    @Override
    public void onRequestCanceled() {
    }
}
