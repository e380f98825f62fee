package avatar

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import timber.log.Timber

/**
 * The family cover photo kept as a local file: the timeline presenter saves the downloaded
 * bitmap here and deletes it when the photo is removed; the cover-photo page and the image viewer
 * read it back.
 */
class AvatarFileHandler(private val context: Context) {

    private var file: File? = null

    fun getFile(): File {
        return file ?: File(context.filesDir, "avatar.jpg").also { file = it }
    }

    fun getImageFile(): File = getFile()

    fun fileExists(): Boolean = getFile().exists()

    fun saveBitmap(bitmap: Bitmap) {
        try {
            FileOutputStream(getFile()).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
        } catch (e: IOException) {
            Timber.e(e)
        }
    }

    fun deleteFile() {
        getFile().delete()
    }

    /**
     * Forgets the resolved file, so the next use looks it up again.
     */
    fun reset() {
        file = null
    }
}
