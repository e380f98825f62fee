/*
 * Ties a platform ContentCaptureSession to one host view so that its virtual children can be
 * reported. The methods fit together in this order: newAutofillId gives a child id, and
 * newVirtualViewStructure wraps a structure for it. The caller fills the wrapper and passes
 * getViewStructure() to notifyViewAppeared, then reports text changes and removals by id. Every
 * public method acts only on Q or newer; otherwise it does nothing or returns null.
 */
package app.contentcapture;

import android.os.Build;
import android.view.View;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.contentcapture.ContentCaptureSession;

import java.util.Objects;

public class ViewContentCaptureSession {

    private static abstract class ContentCaptureSessionCalls {

        static AutofillId newAutofillId(ContentCaptureSession session, AutofillId hostId, long virtualId) {
            return session.newAutofillId(hostId, virtualId);
        }

        static ViewStructure newVirtualViewStructure(ContentCaptureSession session, AutofillId parentId, long childId) {
            return session.newVirtualViewStructure(parentId, childId);
        }

        static void notifyViewAppeared(ContentCaptureSession session, ViewStructure structure) {
            session.notifyViewAppeared(structure);
        }

        static void notifyViewDisappeared(ContentCaptureSession session, AutofillId id) {
            session.notifyViewDisappeared(id);
        }

        public static void notifyViewTextChanged(ContentCaptureSession session, AutofillId id, CharSequence text) {
            session.notifyViewTextChanged(id, text);
        }

        static void notifyViewsDisappeared(ContentCaptureSession session, AutofillId hostId, long[] virtualIds) {
            session.notifyViewsDisappeared(hostId, virtualIds);
        }

    }

    /**
     * Typed as Object and cast to ContentCaptureSession at each call inside a Q-or-newer branch.
     */
    private final Object session;
    /**
     * The host view; its autofill id is the parent of ids made by newAutofillId and the host id
     * for notifyViewsDisappeared.
     */
    private final View view;

    private ViewContentCaptureSession(ContentCaptureSession session, View view) {
        this.session = session;
        this.view = view;
    }

    public static ViewContentCaptureSession of(ContentCaptureSession session, View view) {
        return new ViewContentCaptureSession(session, view);
    }

    public void notifyViewsDisappeared() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AutofillIdHolder holder = ContentCaptureCompat.getAutofillIdHolder(view);
            Objects.requireNonNull(holder);
            // No child ids are named here: the virtual id array is empty, so only the host's own
            // id goes to the session.
            ContentCaptureSessionCalls.notifyViewsDisappeared((ContentCaptureSession) session, holder.get(), new long[]{});
        }
    }

    /**
     * Combines the host view's autofill id with virtualId; for example, 7 yields the id of virtual
     * child 7 under that host. Returns null below Q.
     */
    public AutofillId newAutofillId(long virtualId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AutofillIdHolder holder = ContentCaptureCompat.getAutofillIdHolder(view);
            Objects.requireNonNull(holder);
            return ContentCaptureSessionCalls.newAutofillId((ContentCaptureSession) session, holder.get(), virtualId);
        }
        return null;
    }

    /**
     * parent can be an id from newAutofillId; returns null below Q, so check the result before
     * filling the wrapper.
     */
    public ViewStructureWrapper newVirtualViewStructure(AutofillId parent, long childId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewStructure viewStructure = ContentCaptureSessionCalls.newVirtualViewStructure((ContentCaptureSession) session, parent, childId);
            return ViewStructureWrapper.of(viewStructure);
        } else {
            return null;
        }
    }

    /**
     * Takes a raw ViewStructure, such as the one from ViewStructureWrapper.getViewStructure once
     * its fields are set.
     */
    public void notifyViewAppeared(ViewStructure viewStructure) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentCaptureSessionCalls.notifyViewAppeared((ContentCaptureSession) session, viewStructure);
        }
    }

    public void notifyViewDisappeared(AutofillId child) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentCaptureSessionCalls.notifyViewDisappeared((ContentCaptureSession) session, child);
        }
    }

    public void notifyViewTextChanged(AutofillId id, CharSequence text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentCaptureSessionCalls.notifyViewTextChanged((ContentCaptureSession) session, id, text);
        }
    }

}
