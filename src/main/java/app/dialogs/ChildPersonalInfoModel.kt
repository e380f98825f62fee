package app.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.britezo.parenting.R

/**
 * Asks to confirm deleting the account; Delete runs the action given to newInstance. The action is
 * kept only in a field, so a recreated dialog closes itself.
 */
class ChildPersonalInfoModel : DialogFragment() {

    private var onConfirm: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val action = onConfirm
        if (action == null) {
            dismissAllowingStateLoss()
            return super.onCreateDialog(savedInstanceState)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_delete_account_confirm_title)
            .setMessage(R.string.settings_delete_account_confirm_message)
            .setPositiveButton(R.string.settings_delete_account_confirm_button) { _, _ -> action() }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(onConfirm: () -> Unit): ChildPersonalInfoModel =
            ChildPersonalInfoModel().apply { this.onConfirm = onConfirm }
    }
}
