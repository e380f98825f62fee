package infodialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * An information dialog built with Builder: a title and a message shown in the given layout (in
 * its @android:id/title and @android:id/message text views), each link on a line of its own under
 * the message. onDismiss runs when the dialog goes away. The builder is kept only in a field, so a
 * recreated dialog closes itself.
 */
class InfoDialogFragment : DialogFragment() {

    private var builder: Builder? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val b = builder
        if (b == null) {
            dismissAllowingStateLoss()
            return super.onCreateDialog(savedInstanceState)
        }
        val context = requireContext()
        val message = SpannableStringBuilder()
        b.message?.let { message.append(it) }
        b.links?.forEach { (text, url) ->
            message.append("\n")
            val start = message.length
            message.append(text)
            message.setSpan(URLSpan(url), start, message.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val alert = AlertDialog.Builder(context)
        if (b.layoutRes != 0) {
            val view = LayoutInflater.from(context).inflate(b.layoutRes, null)
            view.findViewById<TextView>(android.R.id.title)?.text = b.title
            view.findViewById<TextView>(android.R.id.message)?.apply {
                text = message
                movementMethod = LinkMovementMethod.getInstance()
            }
            alert.setView(view)
        } else {
            alert.setTitle(b.title)
            alert.setMessage(message)
        }
        isCancelable = b.dismissible
        val dialog = alert.create()
        if (b.layoutRes == 0) {
            dialog.setOnShowListener {
                dialog.findViewById<TextView>(android.R.id.message)?.movementMethod =
                    LinkMovementMethod.getInstance()
            }
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        builder?.onDismiss?.invoke()
    }

    class Builder {
        internal var title: CharSequence? = null
        internal var message: CharSequence? = null
        internal var dismissible: Boolean = true
        internal var links: List<Pair<String, String>>? = null
        internal var layoutRes: Int = 0
        internal var onDismiss: (() -> Unit)? = null

        fun title(title: CharSequence?) = apply { this.title = title }

        fun message(message: CharSequence?) = apply { this.message = message }

        fun dismissible(dismissible: Boolean) = apply { this.dismissible = dismissible }

        /** Each link as (text, url). */
        fun links(links: List<Pair<String, String>>?) = apply { this.links = links }

        fun layout(layoutRes: Int) = apply { this.layoutRes = layoutRes }

        fun onDismiss(onDismiss: () -> Unit) = apply { this.onDismiss = onDismiss }

        fun build(): InfoDialogFragment = InfoDialogFragment().also { it.builder = this }
    }
}
