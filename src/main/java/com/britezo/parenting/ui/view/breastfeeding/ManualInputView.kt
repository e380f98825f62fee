/*
 * Adds manual-entry dialogs to the breastfeeding timer view: a leave-confirmation alert,
 * elapsed-time text with spoken descriptions for each side, and number-entry dialogs for left,
 * right and total. Every dialog goes through the shared listener's showDialog with a safe call, so
 * nothing is shown when that listener is null.
 */
package com.britezo.parenting.ui.view.breastfeeding

import G6.ChildrenState
import times.TimeFormatter
import com.britezo.ovia.ui.dialogs.BrandedManualEntryDialog
import app.dialogs.AlertDialogListener
import com.britezo.ovia.ui.dialogs.OnNumberSetListener
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.parenting.R

interface ManualInputView : SharedView {
    /**
     * The alert has only a positive button, and the caller's listener receives the outcome.
     */
    fun showAlertDialog(listener: AlertDialogListener) {
        val dialog = OviaAlertDialog.AlertDialogBuilder()
            .setTitle(viewContext.getString(R.string.confirm_cancel))
            .setMessage(viewContext.getString(R.string.sure_you_want_to_leave))
            .setPositiveButton(viewContext.getString(R.string.yes))
            .setListener(listener)
            .build()

        this.listener?.showDialog(dialog, "OviaAlertDialog")
    }

    fun refresh() {}

    fun hasAlertDialogListener(item: ManualInputModel?): Boolean

    fun setLeftElapsed(timeInMillis: Long) {
        leftElapsedView.text = TimeFormatter.formatElapsed(timeInMillis)
        // The content description pairs the elapsed minutes and seconds with the side label, for
        // screen readers.
        leftElapsedView.contentDescription = formatElapsedDescription(timeInMillis, viewContext.getString(R.string.left_only))
    }

    fun setRightElapsed(timeInMillis: Long) {
        rightElapsedView.text = TimeFormatter.formatElapsed(timeInMillis)
        rightElapsedView.contentDescription = formatElapsedDescription(timeInMillis, viewContext.getString(R.string.right_only))
    }

    /**
     * Left, right and total entries share one dialog builder and differ only in their title.
     */
    fun showLeftNumberEntry(current: Int, listener: OnNumberSetListener) {
        showNumberEntryDialog(
            viewContext.getString(R.string.left),
            current,
            listener
        )
    }

    fun showRightNumberEntry(current: Int, listener: OnNumberSetListener) {
        showNumberEntryDialog(
            viewContext.getString(R.string.right),
            current,
            listener
        )
    }

    fun showTotalNumberEntry(current: Int, listener: OnNumberSetListener) {
        showNumberEntryDialog(
            viewContext.getString(R.string.total),
            current,
            listener
        )
    }

    private fun showNumberEntryDialog(title: String?, current: Int, listener: OnNumberSetListener) {
        val dialog = BrandedManualEntryDialog.Builder(
            title ?: "",
            positiveButtonText = viewContext.getString(R.string.okay),
            inputType = 2,
            initialValue = current.toString()
        )
            .build()
        dialog.setValidator(ChildrenState(viewContext.resources, 0, 100))
        // Entered text is converted with toInt before it reaches the listener, so a non-integer
        // entry throws NumberFormatException unless the validator rejects it first.
        dialog.setOnValueEntered { value -> listener.onNumberSet(value.toInt()) }

        this.listener?.showDialog(dialog, "BrandedManualEntryDialog")
    }
}
