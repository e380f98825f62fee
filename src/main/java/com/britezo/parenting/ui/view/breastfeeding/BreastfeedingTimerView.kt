/*
 * Renders breastfeeding durations into the left and right views, with spoken content descriptions,
 * and opens minutes-entry and delete-confirmation dialogs. Every dialog is shown through the
 * optional listener, so when there is no listener nothing is displayed. Implementers supply the
 * views, viewContext, listener and bindSession.
 */
package com.britezo.parenting.ui.view.breastfeeding

import android.text.InputType
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.parenting.R
import app.util.DateTimeUtils
import app.dialogs.AlertDialogListener
import app.dialogs.BrandedTextEntryDialog
import dialogs.NumberSetListener
import app.validation.NumberPickerConfig

interface BreastfeedingTimerView : BaseBreastfeedingView {
    companion object

    /**
     * The same elapsed value feeds both the formatted text and an accessibility description that
     * carries the side's name.
     */
    fun setLeftElapsed(elapsed: Long) {
        leftElapsedView.text = DateTimeUtils.formatElapsedTime(elapsed)
        leftElapsedView.contentDescription = elapsedContentDescription(
                elapsed, viewContext.getString(R.string.left))
    }

    fun setRightElapsed(elapsed: Long) {
        rightElapsedView.text = DateTimeUtils.formatElapsedTime(elapsed)
        rightElapsedView.contentDescription = elapsedContentDescription(
                elapsed, viewContext.getString(R.string.right))
    }

    fun showLeftPicker(time: Int, onNumberSetListener: NumberSetListener) {
        showMinutesDialog(viewContext.getString(R.string.left_duration), time, onNumberSetListener)
    }

    fun showRightPicker(time: Int, onNumberSetListener: NumberSetListener) {
        showMinutesDialog(viewContext.getString(R.string.right_duration), time, onNumberSetListener)
    }

    fun showTotalPicker(time: Int, onNumberSetListener: NumberSetListener) {
        showMinutesDialog(viewContext.getString(R.string.total), time, onNumberSetListener)
    }

    /**
     * A null hint becomes an empty label. Entry is numeric, and the picker config sets a default
     * of 0 and a maximum of 100 minutes.
     */
    private fun showMinutesDialog(
        hint: String?,
        time: Int,
        onNumberSetListener: NumberSetListener
    ) {
        val builder = BrandedTextEntryDialog.TextEntryDialogBuilder(
            label = hint ?: "",
            title = viewContext.getString(R.string.minutes),
            initialValue = time.toString(),
            inputType = InputType.TYPE_CLASS_NUMBER
        )
        val dialog = builder.build().apply {
            setNumberRange(NumberPickerConfig(
                viewContext.resources, defaultValue = 0, maxValue = 100
            ))
        }
        // The entered text is converted to an Int before it reaches the caller's listener.
        dialog.setOnValueEntered { value -> onNumberSetListener.onNumberSet(value.toInt()) }
        // The tag names the dialog in the listener's dialog handling; a null listener means the
        // dialog is built but never shown.
        listener?.showDialog(dialog, "BrandedManualEntryDialog")
    }

    fun showDeleteDialog(onAlertDialogClickListener: AlertDialogListener) {
        val dialog = OviaAlertDialog.AlertDialogBuilder().apply {
            setTitle(viewContext.getString(R.string.delete_this_entry))
            setPositiveButton(viewContext.getString(R.string.delete_confirm))
            setNegativeButton(viewContext.getString(R.string.cancel))
            // The caller's listener receives the delete or cancel choice; this method does not act
            // on either.
            setListener(onAlertDialogClickListener)
        }.build()
        listener?.showDialog(dialog, "OviaAlertDialog")
    }

    fun bindSession(viewModel: BreastfeedingViewModel): Boolean

    /**
     * Default no-op, so implementers override it only when closing needs work.
     */
    fun onClosed() = Unit
}
