/*
 * Shows an AlertDialog built from the settings an InfoDialogBuilder collected. build() hands the
 * builder to a new ConfirmDialog, and onCreateDialog reads it to set the theme, title, message
 * with link spans, icon, buttons and cancelability. Styling that needs the created views (tappable
 * links, link colour, background) waits for the show listener.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

/**
 * An information sheet with a confirm button, built with InfoDialogBuilder. Texts may be given as
 * strings (spans are kept) or resource ids; links are added under the message. The builder is kept
 * only in a field, so a recreated dialog closes itself.
 */
class ConfirmDialog : DialogFragment() {

    /**
     * Told when the confirm button is pressed.
     */
    interface Listener {
        fun onConfirm()
    }

    private var builder: InfoDialogBuilder? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val b = builder
        // The dialog from super is returned only because onCreateDialog must return a Dialog;
        // dismissAllowingStateLoss does not throw if the state is already saved.
        if (b == null) {
            dismissAllowingStateLoss()
            return super.onCreateDialog(savedInstanceState)
        }
        val context = requireContext()
        val alert = if (b.themeRes != 0) {
            AlertDialog.Builder(context, b.themeRes)
        } else {
            AlertDialog.Builder(context)
        }
        // A non-zero title resource id wins over the text title.
        if (b.titleResId != 0) {
            alert.setTitle(b.titleResId)
        } else {
            alert.setTitle(b.title)
        }
        val message = SpannableStringBuilder()
        // Only the first message source present is used: resource id, then descriptionTextLink,
        // then message; with messageResId set, a text message is ignored.
        if (b.messageResId != 0) {
            message.append(context.getText(b.messageResId))
        } else if (b.descriptionTextLink != null) {
            message.append(b.descriptionTextLink)
        } else if (b.message != null) {
            message.append(b.message)
        }
        // Each link is its text on a new line, opening its url.
        b.links?.forEach { (text, url) ->
            if (text != null) {
                message.append("\n")
                // start is taken after the newline, so the span covers only the link text: message
                // "Hi" has length 2, the newline makes it 3, and the link text "Terms" gets the
                // span from 3 to 8.
                val start = message.length
                message.append(text)
                message.setSpan(URLSpan(url), start, message.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        alert.setMessage(message)
        if (b.iconRes != 0) {
            alert.setIcon(b.iconRes)
        }
        // A null onConfirm still lets the button close the dialog, doing nothing else.
        alert.setPositiveButton(android.R.string.ok) { _, _ -> b.onConfirm?.invoke() }
        if (!b.singleAction) {
            alert.setNegativeButton(android.R.string.cancel, null)
        }
        // Set on the fragment, so it governs back presses and outside taps for the dialog it
        // shows.
        isCancelable = b.cancelable
        val dialog = alert.create()
        // The message TextView exists only once the dialog is shown; LinkMovementMethod is what
        // makes the URLSpans open on tap.
        dialog.setOnShowListener {
            val messageView = dialog.findViewById<TextView>(android.R.id.message)
            messageView?.movementMethod = LinkMovementMethod.getInstance()
            // highlightTextColor and colorRes are colour resource ids, resolved with
            // ContextCompat; 0 means unset.
            if (b.highlightTextColor != 0) {
                messageView?.setLinkTextColor(ContextCompat.getColor(context, b.highlightTextColor))
            }
            if (b.colorRes != 0) {
                dialog.window?.decorView?.setBackgroundColor(ContextCompat.getColor(context, b.colorRes))
            }
        }
        return dialog
    }

    /**
     * Setters return Unit, so calls cannot be chained; fields are internal so the dialog can read
     * them.
     */
    class InfoDialogBuilder(
        internal var titleResId: Int = 0,
        internal var descriptionTextLink: CharSequence? = null,
        internal var highlightTextColor: Int = 0,
    ) {
        internal var title: CharSequence? = null
        internal var message: CharSequence? = null
        internal var messageResId: Int = 0
        /**
         * Pairs of link text and url; a pair whose text is null is skipped.
         */
        internal var links: List<Pair<String?, String?>>? = null
        internal var themeRes: Int = 0
        internal var colorRes: Int = 0
        internal var iconRes: Int = 0
        internal var singleAction: Boolean = false
        internal var cancelable: Boolean = true
        internal var onConfirm: (() -> Unit)? = null

        fun setTitle(title: CharSequence?) {
            this.title = title
        }

        fun setTitleRes(titleResId: Int) {
            this.titleResId = titleResId
        }

        fun setMessage(message: CharSequence?) {
            this.message = message
        }

        fun setMessageRes(messageResId: Int) {
            this.messageResId = messageResId
        }

        fun setLinks(links: List<Pair<String?, String?>>?) {
            this.links = links
        }

        fun setTheme(themeRes: Int) {
            this.themeRes = themeRes
        }

        fun setColorRes(colorRes: Int) {
            this.colorRes = colorRes
        }

        fun setIcon(iconRes: Int) {
            this.iconRes = iconRes
        }

        fun setSingleAction(singleAction: Boolean) {
            this.singleAction = singleAction
        }

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }

        fun setOnConfirm(onConfirm: () -> Unit) {
            this.onConfirm = onConfirm
        }

        /**
         * Fields are read only in onCreateDialog, so setter calls made after build() still change
         * a dialog not yet created.
         */
        fun build(): ConfirmDialog {
            val dialog = ConfirmDialog()
            dialog.builder = this
            return dialog
        }
    }
}
