/*
 * Builds an information dialog whose content is rebuilt from fragment arguments. Builder stores
 * the title, message and layout ids and the cancelable flag in the arguments, and splits the link
 * pairs into two parallel string arrays. onCreateDialog reads them back into a vertical
 * LinearLayout that becomes the AlertDialog's view. The dismiss callback is kept only in a field,
 * so a recreated fragment rebuilds the same dialog but runs no callback when it closes.
 */
package dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment

/**
 * An information dialog: a title, a message or a content layout (the layout replaces the
 * message when given), and links (label to url) shown below it. Built with Builder, shown like
 * any DialogFragment; onDismiss runs when it closes.
 */
class InfoDialog : DialogFragment() {

    private var onDismiss: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val context = requireContext()
        val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // 24 dp in pixels; at density 2.0 the sides get 48 px and the top 24 px.
        val padding = (context.resources.displayMetrics.density * 24).toInt()
        container.setPadding(padding, padding / 2, padding, 0)
        // 0 means unset for layout, message and title; getInt also returns 0 for a missing key.
        val layoutRes = args.getInt(ARG_LAYOUT)
        if (layoutRes != 0) {
            // With attachToRoot true the layout goes straight into container, ahead of any link
            // rows.
            LayoutInflater.from(context).inflate(layoutRes, container, true)
        } else if (args.getInt(ARG_MESSAGE) != 0) {
            container.addView(TextView(context).apply { setText(args.getInt(ARG_MESSAGE)) })
        }
        val labels = args.getStringArray(ARG_LINK_LABELS).orEmpty()
        val urls = args.getStringArray(ARG_LINK_URLS).orEmpty()
        // zip pairs labels and urls by index and stops at the shorter array; Builder always writes
        // both arrays with the same length.
        labels.zip(urls).forEach { (label, url) ->
            container.addView(TextView(context).apply {
                // Each link becomes an HTML anchor; LinkMovementMethod makes it respond to taps.
                text = HtmlCompat.fromHtml("<a href=\"$url\">$label</a>", HtmlCompat.FROM_HTML_MODE_LEGACY)
                movementMethod = LinkMovementMethod.getInstance()
                setPadding(0, padding / 2, 0, 0)
            })
        }
        // Set on the DialogFragment, which passes it on to the dialog; it defaults to true when
        // the key is absent.
        isCancelable = args.getBoolean(ARG_CANCELABLE, true)
        val builder = AlertDialog.Builder(context).setView(container)
        if (args.getInt(ARG_TITLE) != 0) {
            builder.setTitle(args.getInt(ARG_TITLE))
        }
        // The OK button has no listener; AlertDialog closes itself on the click, and that
        // dismissal reaches onDismiss below.
        return builder.setPositiveButton(android.R.string.ok, null).create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every close path (OK, back, an outside tap when cancelable, or dismiss()), after
        // the fragment's own dismissal handling.
        onDismiss?.invoke()
    }

    class Builder {
        private var titleRes = 0
        private var messageRes = 0
        private var layoutRes = 0
        private var cancelable = true
        private var links: List<Pair<String, String>> = emptyList()
        private var onDismiss: (() -> Unit)? = null

        fun setTitle(titleRes: Int) = apply { this.titleRes = titleRes }

        fun setMessage(messageRes: Int) = apply { this.messageRes = messageRes }

        fun setContentLayout(layoutRes: Int) = apply { this.layoutRes = layoutRes }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setLinks(links: List<Pair<String, String>>) = apply { this.links = links }

        fun setOnDismiss(onDismiss: () -> Unit) = apply { this.onDismiss = onDismiss }

        fun build(): InfoDialog = InfoDialog().also { dialog ->
            dialog.arguments = Bundle().apply {
                putInt(ARG_TITLE, titleRes)
                putInt(ARG_MESSAGE, messageRes)
                putInt(ARG_LAYOUT, layoutRes)
                putBoolean(ARG_CANCELABLE, cancelable)
                putStringArray(ARG_LINK_LABELS, links.map { it.first }.toTypedArray())
                putStringArray(ARG_LINK_URLS, links.map { it.second }.toTypedArray())
            }
            dialog.onDismiss = onDismiss
        }
    }

    private companion object {
        const val ARG_TITLE = "title"
        const val ARG_MESSAGE = "message"
        const val ARG_LAYOUT = "layout"
        const val ARG_CANCELABLE = "cancelable"
        const val ARG_LINK_LABELS = "link_labels"
        const val ARG_LINK_URLS = "link_urls"
    }
}
