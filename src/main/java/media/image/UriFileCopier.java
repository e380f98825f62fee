/*
 * Copies the content at one URI to another through the content resolver, using a direct file
 * channel transfer. Both URIs must open as plain file streams; any other stream, or a null one,
 * ends in IllegalArgumentException.
 */
package media.image;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public abstract class UriFileCopier {

    public static void copyFile(Context context, Uri inputUri, Uri outputUri)
            throws IOException {
        // Equal URIs are skipped, so the source is never opened for writing while it is the copy's
        // own input.
        if(inputUri.equals(outputUri)) {
            return;
        }
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(inputUri);
            outputStream = context.getContentResolver().openOutputStream(outputUri);
            if(inputStream instanceof FileInputStream &&
                    outputStream instanceof FileOutputStream) {
                inputChannel = ((FileInputStream) inputStream).getChannel();
                outputChannel = ((FileOutputStream) outputStream).getChannel();
                // transferTo copies from position 0 for the channel's full size in one call.
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            } else {
                throw new IllegalArgumentException("The input or output " +
                        "URI don't represent a file. uCrop requires then to represent files in " +
                        "order to work properly.");
            }
        } finally {
            // Closing each stream also closes the channel taken from it, so the channels need no
            // separate close.
            if(inputStream != null) {
                inputStream.close();
            }
            if(outputStream != null) {
                outputStream.close();
            }
        }
    }
}
