package yb

import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.viewmodel.FormField
import com.dordevan.dlp.data.repository.LabelText

/**
 * A section with a text field and an attached photo: imagePath is a picked local image waiting
 * for upload, textField holds the text or the uploaded image's URL.
 */
open class SectionUiModel(
    sectionId: Int,
    name: LabelText,
    initialEntries: List<MetaData> = emptyList(),
) : LogEntrySection(sectionId, name, initialEntries) {

    val textField = FormField<String?>(null)

    var imagePath: String? = null
        private set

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
