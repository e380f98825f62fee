package yb

import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.viewmodel.FormField
import com.dordevan.dlp.data.repository.LabelText
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * A section with a text field and an attached photo: imagePath is a picked local image waiting
 * for upload, textField holds the text or the uploaded image's URL, saved as the value of pid and
 * subPid.
 */
open class SectionUiModel(
    sectionId: Int,
    name: LabelText,
    val pid: Int,
    val subPid: Int,
    val blockId: Int,
    initialEntries: List<MetaData> = emptyList(),
) : LogEntrySection(sectionId, name, initialEntries) {

    val textField = FormField<String?>(null)

    var imagePath: String? = null
        private set

    override val isActive: Boolean
        get() = !textField.value.isNullOrEmpty() || !imagePath.isNullOrEmpty()

    /** Saves the text or the uploaded image's URL; null while there is none (an image not uploaded yet). */
    override fun persist(summaryString: String?, date: LocalDate): MetaData? {
        val text = textField.value
        if (text.isNullOrEmpty()) return null
        val dateTime = date.atTime(LocalTime.now()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val entry = MetaData.create(
            pid, subPid, text, 0, dateTime, sectionId, blockId, summaryString, false, false
        )
        addEntry(entry)
        textField.value = null
        return entry
    }

    fun onImageUploaded(path: String) {
        imagePath = path
    }

    fun clearImage() {
        imagePath = null
        textField.value = null
    }

    /** Stores the uploaded image's URL in place of the local path. */
    fun setImageUrl(url: String?) {
        textField.value = url
        imagePath = null
    }
}
