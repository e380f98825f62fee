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
}
