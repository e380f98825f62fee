/*
 * Delays turning a message into text until a Context is available, using either fixed text or a
 * string resource looked up at display time.
 */
package app.util;

import android.content.Context;

public interface DisplayMessage {

    String getDisplayMessage(Context context);

    static DisplayMessage ofText(String text) {
        return context -> text;
    }

    static DisplayMessage create(int resId) {
        return context -> context.getString(resId);
    }
}
