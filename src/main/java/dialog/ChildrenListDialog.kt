package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.britezo.parenting.services.network.update.ChildProfile

/**
 * Lets the user pick one of the given children by name. The pick goes to the listener set on the
 * builder, or, after the dialog was recreated, to the host activity when it is a listener.
 */
class ChildrenListDialog : DialogFragment() {

    interface ChildSelectionListener {
        fun onChildSelected(child: ChildProfile)
    }

    private var title: String? = null
    private var children: List<ChildProfile> = emptyList()
    private var listener: ChildSelectionListener? = null
    private var cancelListener: Runnable? = null

    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.run()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Children and listener are not saved; a dialog recreated without them closes at once.
        if (children.isEmpty()) dismissAllowingStateLoss()
        val names = children.map { it.name }.toTypedArray<CharSequence>()
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setItems(names) { _, which ->
                val target = listener ?: activity as? ChildSelectionListener
                target?.onChildSelected(children[which])
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> cancelListener?.run() }
            .create()
    }

    class ChildrenDialogBuilder {
        private var title: String? = null
        private var children: List<ChildProfile> = emptyList()
        private var listener: ChildSelectionListener? = null
        private var cancelListener: Runnable? = null

        /** Runs when the user cancels the dialog without picking a child. */
        fun setCancelListener(listener: Runnable?) = apply { this.cancelListener = listener }

        fun setTitle(title: String?) = apply { this.title = title }

        fun setChildren(children: List<ChildProfile>) = apply { this.children = children }

        fun setListener(listener: ChildSelectionListener?) = apply { this.listener = listener }

        fun build(): ChildrenListDialog = ChildrenListDialog().also {
            it.title = title
            it.children = children
            it.listener = listener
            it.cancelListener = cancelListener
        }
    }
}
