/*
 * Builds an export file name from the formatted date, an optional index suffix and the extension
 * taken from the given file's path.
 */
package export

import com.britezo.ovia.utils.FileStorageUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ExportFileName(
    private val file: File,
    private val date: Date,
    private val index: Int?
) {
    fun buildFileName(): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)
        // A null index adds nothing, and index 3 adds "_3" between the timestamp and the
        // extension.
        return formatter.format(date) +
                (index?.let { "_$index" } ?: "") +
                FileStorageUtils.getExtension(file.absolutePath)
    }
}
