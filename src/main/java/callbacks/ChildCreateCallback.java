package callbacks;

import app.update.ChildUpdate;

import com.britezo.ovia.data.network.OviaCallback;

/**
 * Callback of the request that creates a child; the caller handles the response.
 */
public abstract class ChildCreateCallback implements OviaCallback {
    protected final ChildUpdate child;

    public ChildCreateCallback(ChildUpdate child) {
        this.child = child;
    }

    @Override
    public void onRequestCanceled() {
    }
}
