package yb

import com.britezo.ovia.data.model.MetaData
import com.dordevan.dlp.data.model.ExclusiveType
import com.dordevan.dlp.data.repository.LabelText

/**
 * A selectable button: data is the entry it logs; a button with a duration asks for one before
 * logging; exclusiveType says which other buttons selecting it drops.
 */
class LogButton(
    val title: LabelText,
    val data: MetaData,
    val isInSummary: Boolean = true,
    val hasDuration: Boolean = false,
    val exclusiveType: ExclusiveType? = null,
    var isSelected: Boolean = false,
)
