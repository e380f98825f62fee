/*
 * Shows a three-button dialog for a timer already in progress, then closes itself. The tapped
 * button is reported as an index to the listener set through setOptionListener. The listener lives
 * only in a field and not in saved state, so it has to be set before the dialog is shown. Tapping
 * outside closes the dialog without calling the listener.
 */
package com.britezo.parenting.ui.view.breastfeeding

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.britezo.parenting.R

internal class OngoingTimerDialog : DialogFragment() {

    private var optionListener: ButtonActionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = layoutInflater
        // Inflated with a null parent, because the AlertDialog supplies the container after
        // setView.
        val root = inflater.inflate(R.layout.dialog_breastfeeding_ongoing_timer, null)
        builder.setView(root)

        root.findViewById<View>(R.id.log_manually).setOnClickListener { v ->
            this@OngoingTimerDialog.onLogManuallyClicked(v)
        }
        root.findViewById<View>(R.id.go_back).setOnClickListener { v ->
            this@OngoingTimerDialog.onGoBackClicked(v)
        }
        root.findViewById<View>(R.id.dismiss).setOnClickListener { v ->
            this@OngoingTimerDialog.onDismissClicked(v)
        }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    // Options: 0 = log manually, 1 = go back, 2 = dismiss
    private fun onLogManuallyClicked(v: View) {
        // The listener is called before dismiss; with no listener, the tap only closes the dialog.
        optionListener?.onOptionSelected(0)
        dismiss()
    }

    private fun onGoBackClicked(v: View) {
        optionListener?.onOptionSelected(1)
        dismiss()
    }

    private fun onDismissClicked(v: View) {
        optionListener?.onOptionSelected(2)
        dismiss()
    }

    fun setOptionListener(optionListener: ButtonActionListener) {
        this.optionListener = optionListener
    }

    companion object
}
