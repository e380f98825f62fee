package com.dordevan.dlp

import android.content.Context
import android.net.Uri
import android.text.InputType
import app.dialogs.ChildSelectorContent
import com.britezo.ovia.data.model.MetaData
import com.dordevan.dlp.data.repository.LabelText
import yb.InfoModal
import yb.LogSection

/** The dialogs the log page asks its screen to show. */
sealed class LogPageDialog {

    /** Free text, at most maxLength characters. */
    class TextInput(
        val text: String,
        val maxLength: Int,
        val onConfirm: (String) -> Unit,
    ) : LogPageDialog() {
        val titleRes: Int? = null
        val value: String
            get() = text
        val inputType: Int = InputType.TYPE_CLASS_TEXT
    }

    /** Picks one of options; onOptionSelected gets its index. */
    class OptionPicker(
        val options: List<String>,
        val title: LabelText,
        val onOptionSelected: (Int) -> Unit,
    ) : LogPageDialog()

    /** A number starting at currentValue; onValueChanged gets the typed value. */
    class NumberInput(
        val currentValue: Number,
        val label: String,
        val decimalPlaces: Int,
        val onValueChanged: (String) -> Unit,
        val minValue: Int? = null,
        val maxValue: Int? = null,
        val unit: LabelText? = null,
    ) : LogPageDialog() {
        val value: Number
            get() = currentValue
        val onConfirm: (String) -> Unit
            get() = onValueChanged
    }

    /** A value typed as inputType. */
    class ValueInput(
        val title: String,
        val inputType: Int,
        val onConfirm: (String) -> Unit,
    ) : LogPageDialog()

    /** Asks before deleting a logged entry. */
    class DeleteConfirmation(
        val item: Item,
        val onConfirm: () -> Unit,
    ) : LogPageDialog() {
        /** An entry logged in section. */
        class Item(val section: LogSection, val entry: MetaData) {
            fun getTitle(context: Context): String? = entry.summaryString
        }
    }

    /** A section's information. */
    class Info(val info: InfoModal) : LogPageDialog()

    /** The photo actions: pick or take a photo, with the photo options when there is a photo. */
    class PhotoActions(val hasPhoto: Boolean) : LogPageDialog()

    /** Shows the image at imagePath (a file or a URL). */
    class ImagePreview(val imagePath: Uri) : LogPageDialog()

    /** Hours and minutes, starting at currentDuration minutes. */
    class DurationPicker(
        val selectionTitle: LabelText,
        val currentDuration: Int?,
        val onSetDuration: (Int, Int) -> Unit,
    ) : LogPageDialog()

    /** Asks whether to clear section, whose input can't be saved on the page's date. */
    class ConfirmClear(
        val section: LogSection,
        val onConfirm: () -> Unit,
    ) : LogPageDialog()

    /** A time of day. */
    class TimePicker(val content: ChildSelectorContent) : LogPageDialog()
}
