/*
 * Manages error rows inside a TextPairBinding root after its two fixed children. showErrors
 * replaces every row, shows the root and announces it. removeError deletes matching rows and hides
 * the root once none are left.
 */
package app.ui.accessibility

import android.view.LayoutInflater
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.res.ids.StringIds
import app.res.ids.ViewIds
import app.ui.binding.TextPairBinding

/**
 * Shows the given error(s). For scrollViews - scrolls TO top.
 */
fun TextPairBinding.showErrors(errors: List<String>, scrollView: ScrollView?) {
    root.isVisible = true
    // the first two children are kept, all previous error rows are removed
    val errorsToRemove =
        root.childCount - 2
    root.removeViews(2, errorsToRemove)

    if (errors.isNotEmpty()) {
        val inflater = LayoutInflater.from(root.context)
        // Inflates one row per error string, in list order, appended after the fixed children.
        for (errorText in errors) {
            val errorRow = inflater.inflate(StringIds.titleString, null).apply {
                findViewById<TextView>(ViewIds.errorText).text = errorText
            }
            root.addView(errorRow)
        }
    }

    if (scrollView != null) {
        // Posting runs the scroll to top and the announcement later, after the new rows have been
        // added.
        scrollView.post {
            scrollView.smoothScrollTo(0, 0)
            root.focusAndAnnounce()
        }
    } else {
        root.focusAndAnnounce()
    }
}

/**
 * Removes a given error.
 */
fun TextPairBinding.removeError(errorText: String) {
    // Iterates over a copy, so rows can be removed inside the loop. Every matching row goes,
    // duplicates included.
    for (rowView in root.children.toList()) {
        if (rowView.id != ViewIds.errorRow) continue

        val errorTextView =
            rowView.findViewById<TextView>(ViewIds.errorText)
        if (errorTextView.text != errorText) continue

        root.removeView(rowView)
    }

    // Two children means no error rows remain.
    if (root.childCount == 2) {
        root.isGone = true
    }
}
