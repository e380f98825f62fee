/*
 * Asks which side should absorb a change to the total feeding time and passes the choice to an
 * AdjustmentChoiceListener, then closes. The codes match BreastfeedingPresenter's total-edit
 * switch: 0 even, 1 left, 2 right. The listener is a plain field that must be set before showing.
 * Tapping outside closes the dialog without a callback, so no adjustment is applied.
 */
package com.britezo.parenting.ui.view.breastfeeding

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.britezo.parenting.R

internal class SplitPickerDialog : DialogFragment() {

    private var optionListener: AdjustmentChoiceListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = layoutInflater
        val root = inflater.inflate(R.layout.dialog_breastfeeding_split_picker, null)
        builder.setView(root)

        // Each button maps to its own handler; the order of registration has no effect.
        root.findViewById<View>(R.id.right).setOnClickListener { this@SplitPickerDialog.onRightClicked(it) }
        root.findViewById<View>(R.id.left).setOnClickListener { this@SplitPickerDialog.onLeftClicked(it) }
        root.findViewById<View>(R.id.even).setOnClickListener { this@SplitPickerDialog.onEvenClicked(it) }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    // Options: 0 = even, 1 = left, 2 = right
    private fun onRightClicked(v: View) {
        // Code 2 makes the presenter take the whole difference from the right side before
        // clamping.
        optionListener?.onOptionSelected(2)
        dismiss()
    }

    private fun onLeftClicked(v: View) {
        optionListener?.onOptionSelected(1)
        dismiss()
    }

    private fun onEvenClicked(v: View) {
        optionListener?.onOptionSelected(0)
        dismiss()
    }

    fun setOptionListener(optionListener: AdjustmentChoiceListener) {
        this.optionListener = optionListener
    }

    companion object
}
