/*
 * Converts between Compose AnnotatedString values and clipboard entries backed by Android
 * ClipData.
 */
package app.parcel;

import android.content.ClipData;

import androidx.compose.ui.platform.AndroidClipboardManager_androidKt;
import androidx.compose.ui.platform.ClipEntry;
import androidx.compose.ui.text.AnnotatedString;

/**
 * Helpers for writing AnnotatedString to/from system clipboard
 */
public final class ClipboardHelper {
    public static final ClipboardHelper INSTANCE = new ClipboardHelper();

    private ClipboardHelper(){

    }

    public static final boolean hasText(ClipEntry clipboard) {
        // A null entry counts as having no text; otherwise the clip description must list a text
        // MIME type.
        return clipboard != null ? clipboard.getClipData().getDescription().hasMimeType("text/*") : false;
    }

    public static final AnnotatedString getText(ClipEntry clipboard) {
        // The entry must not be null. Only the first item is read, and null is returned when that
        // item or its text is absent.
        ClipData.Item item = clipboard.getClipData().getItemAt(0);
        if (item == null) {
            return null;
        } else {
            CharSequence text = item.getText();
            return text != null ? AndroidClipboardManager_androidKt.convertToAnnotatedString(text) : null;
        }
    }

    public static final ClipEntry toClipboardData(AnnotatedString string) {
        // A null string gives a null entry; otherwise the text becomes a plain-text clip labelled
        // plain text.
        return string == null ? null : new ClipEntry(ClipData.newPlainText("plain text", AndroidClipboardManager_androidKt.convertToCharSequence(string)));
    }
}
