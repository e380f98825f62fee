package export

import java.io.File
import java.util.Date

/**
 * Builds the storage key a photo or video is uploaded under (the part after the bucket's
 * user_images/ prefix): the user's code, "images" or "media" by the file's type, the child's id
 * when one is given, then the file name ExportFileName gives the upload time, the count and the
 * file's extension. Keys of files that are not public start with "private/".
 */
class UploadRequest(
    private val file: File,
    private val userCode: String?,
    private val isPublic: Boolean,
) {
    private var isImage = true
    private var childId: Int? = null
    private var count: Int? = null

    fun setIsImage(isImage: Boolean): UploadRequest {
        this.isImage = isImage
        return this
    }

    fun setImage(isImage: Boolean) = setIsImage(isImage)

    fun withImage(isImage: Boolean) = setIsImage(isImage)

    fun withChildId(childId: Int): UploadRequest {
        this.childId = childId
        return this
    }

    fun setCount(count: Int): UploadRequest {
        this.count = count
        return this
    }

    fun build(): String {
        val folder = if (isImage) "images" else "media"
        val child = childId?.let { "$it/" } ?: ""
        val name = ExportFileName(file, Date(), count).buildFileName()
        return (if (isPublic) "" else "private/") + "$userCode/$folder/$child$name"
    }

    fun buildKey() = build()

    fun create() = build()
}
