/*
 * Gates content capture calls on the running API level. The nested holder classes hold the direct
 * View calls, and the public methods run them only when the device is new enough; otherwise they
 * return null or do nothing.
 */
package app.contentcapture;

import android.os.Build;
import android.view.View;
import android.view.autofill.AutofillId;
import android.view.contentcapture.ContentCaptureSession;

public abstract class ContentCaptureCompat {

    private static abstract class ContentCaptureSessionGetter {
        static ContentCaptureSession getContentCaptureSession(View view) {
            return view.getContentCaptureSession();
        }
    }

    private static abstract class ImportantForContentCaptureSetter {
        static void setImportantForContentCapture(View view, int value) {
            view.setImportantForContentCapture(value);
        }
    }

    abstract static class AutofillIdGetter {

        public static AutofillId getAutofillId(View view) {
            return view.getAutofillId();
        }

    }

    /**
     * This has no version check of its own; ViewContentCaptureSession calls it only inside its
     * Q-or-newer branches.
     */
    public static AutofillIdHolder getAutofillIdHolder(View view) {
        return AutofillIdHolder.of(AutofillIdGetter.getAutofillId(view));
    }

    /**
     * Returns null below Q or when the view has no session, so callers must null-check before
     * using the wrapper.
     */
    public static ViewContentCaptureSession getViewContentCaptureSession(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentCaptureSession session = ContentCaptureSessionGetter.getContentCaptureSession(view);
            if (session == null) {
                return null;
            }
            return ViewContentCaptureSession.of(session, view);
        } else {
            return null;
        }
    }

    /**
     * Does nothing below R.
     */
    public static void setImportantForContentCapture(View view, int value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ImportantForContentCaptureSetter.setImportantForContentCapture(view, value);
        }
    }

}
