package benefits.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ChoiceItem(
    val id: String,
    val label: String,
    val description: String,
    val enabled: Boolean
) {
    /**
     * Compose state, so reading composables recompose when these change.
     */
    var selected by mutableStateOf(false)
    var visible by mutableStateOf(true)

    /** Whether the item's description is shown. */
    var isExpanded by mutableStateOf(false)

    /** The wallet form's names: a fund's name, whether it is chosen, and whether the member is
     * already enrolled in it (then it is not offered for choosing). */
    val name: String get() = label
    var isSelected: Boolean
        get() = selected
        @JvmName("setIsSelected")
        set(value) {
            selected = value
        }
    val isEnrolled: Boolean get() = !enabled
}
