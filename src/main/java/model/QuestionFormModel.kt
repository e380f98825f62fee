package model

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.britezo.ovia.viewmodel.FormField

/**
 * The write-question form: the question text and the poll answers (kept as they animate in and
 * out), and whether the last submit found errors.
 */
class QuestionFormModel(
    val question: FormField<String>,
    val answers: SnapshotStateList<FormField<String>>
) {
    var hasErrors: Boolean = false
}
