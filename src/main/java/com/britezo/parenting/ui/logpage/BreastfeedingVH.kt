/*
 * A list view holder for one breastfeeding log entry: it owns the timer, start-time, side-button
 * and chip views, and gives them to a BreastfeedingPresenter through the ManualInputView
 * interface. Clicks on the timers and the start time go to the presenter, while the side buttons,
 * save button and chips act on the bound model or the app's baby account. bindModel must run
 * first, because model stays null until then; it stores the model, binds the presenter and applies
 * the theme colours. The right button checks the start time against the entry's data, builds a
 * description and runs the model's first command, then asks the presenter to save.
 */
package com.britezo.parenting.ui.logpage

import app.ui.viewholder.BaseViewHolder
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.dordevan.views.checkable.CheckableChipView
import com.britezo.ovia.utils.StringResolver
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.ui.view.breastfeeding.AlertDialogViewState
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingListener
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingPresenter
import com.britezo.parenting.ui.view.breastfeeding.ManualInputView
import event.IndexedStringAction as SetStringValueWithKeyCommand
import dates.DateUtils2 as DateUtils
import snackbar.SnackbarUtils as SnackbarHelper
import app.util.AccessibilityHelper
import util.formatTime
import java.time.temporal.ChronoField
import java.util.concurrent.TimeUnit

class BreastfeedingVH(private val root: View, private val fragmentManager: FragmentManager) :
    BaseViewHolder(root), ManualInputView, BreastfeedingListener {
    /**
     * Captured once at construction and returned from getViewContext.
     */
    private val viewContext = itemView.context
    private val rightElapsed: TextView = root.findViewById(R.id.duration_2)
    private val leftElapsed: TextView = root.findViewById(R.id.left_elapsed)
    private val totalElapsed: TextView = root.findViewById(R.id.total_elapsed)
    private val startTime: TextView = root.findViewById(R.id.start_time)
    private val leftButton: MaterialButton = root.findViewById(R.id.button_main_left)
    private val rightButton: MaterialButton = root.findViewById(R.id.button_main_right)
    private val leftBanner: View? = root.findViewById(R.id.last_used_banner_left)
    private val rightBanner: View? = root.findViewById(R.id.last_used_banner_right)
    /**
     * The holder is its own BreastfeedingListener, and getListener hands out this reference.
     */
    private val listener: BreastfeedingListener = this
    private val saveButton: MaterialButton = root.findViewById(R.id.save)
    /**
     * Stays -1 until bindModel resolves the accent dark colour; setButtonColors reads this field,
     * so it must be called after that.
     */
    private var buttonTextColor = -1
    private val chipOne = root.findViewById<CheckableChipView>(R.id.chip_one)
    private val chipTwo = root.findViewById<CheckableChipView>(R.id.chip_two)

    // Set when focus is requested to show an error, so that focus change does not open the picker
    private var skipFocusHandling = false
    /**
     * Null until bindModel; most handlers use safe calls, so they do nothing before binding.
     */
    private var model: BreastfeedingViewModel? = null
    /**
     * Built with this holder as its view and the baby account from the application singleton.
     */
    private val presenter = BreastfeedingPresenter(
        this, ParentingApplication.getInstance().getBabyAccount()
    )

    init {
        rightElapsed.setOnClickListener { presenter.onRightTimerClick() }
        leftElapsed.setOnClickListener { presenter.onLeftTimerClick() }
        totalElapsed.setOnClickListener { presenter.onTotalClick() }
        // Clears any overlap error first, then passes the model's start-time check result, or null
        // when there is no model or no check.
        startTime.setOnClickListener {
            startTime.error = null
            presenter.onStartTimeClick(model?.getStartTimeCheck()?.invoke())
        }
        // The skip flag swallows exactly one focus change, the one caused by the error path below.
        // Otherwise gaining focus opens the picker through a simulated click, but only when
        // accessibility services are off.
        startTime.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (skipFocusHandling) {
                skipFocusHandling = false
            } else if (hasFocus && !AccessibilityHelper.isAccessibilityEnabled(itemView.context)) {
                startTime.callOnClick()
            }
        }
        rightButton.setOnClickListener {
            val command: SetStringValueWithKeyCommand =
                model?.getCommand(0) as SetStringValueWithKeyCommand

            val viewModel = model
            if (viewModel == null) return@setOnClickListener

            val time = DateUtils.toLocalDateTime(viewModel.getStartTime())
            // Minute of the day, for example 14:30 gives 870; this integer is what the overlap
            // check and the command receive.
            val startTime = time.get(ChronoField.MINUTE_OF_DAY)

            val data = viewModel.getData() as BreastfeedingModel
            // On overlap, the flag is set before requestFocus so the resulting focus change shows
            // the error without opening the picker.
            if (data.overlaps(startTime)) {
                skipFocusHandling = true
                this.startTime.error = this.startTime.context.getString(R.string.bf_invalid_time)
                this.startTime.requestFocus()
                return@setOnClickListener
            }

            // Durations are truncated to whole minutes, for example 150000 ms gives 2.
            val left: Int = TimeUnit.MILLISECONDS.toMinutes(viewModel.getLeftDurationMillis()).toInt()
            val right: Int = TimeUnit.MILLISECONDS.toMinutes(viewModel.getRightDurationMillis()).toInt()
            val total: Int = TimeUnit.MILLISECONDS.toMinutes(viewModel.getTotalDurationMillis()).toInt()
            val text = itemView.resources.getString(
                R.string.bf_description,
                formatTime(itemView.context, startTime),
                formatDuration(itemView.resources, total),
                formatDuration(itemView.resources, left, true),
                formatDuration(itemView.resources, right, true)
            )
            // The command gets the minute of day, the side and the text before it executes; the
            // presenter's save request comes only after it.
            command.setValue(startTime, viewModel.getSide(), text)
            command.execute()
            presenter.onSaveRequested()
        }
        saveButton.setOnClickListener {
            val app = ParentingApplication.getInstance()
            val account = app.getBabyAccount()
            val side = account.getDefaultSide()
            // A zero timestamp means the default side has never been stored, so the current value
            // is written back once.
            if (account.getDefaultSideTimestamp() == 0L) {
                account.setDefaultSide(side)
            }
            // The timer screen is told the log page's child, which its child-match check compares
            // the child it selects with.
            val intent = BreastfeedingTimerActivity.createIntent(
                itemView.context, app.settings.logPageChildId
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The item view's context is usually the activity itself; otherwise one ContextWrapper
            // level is unwrapped to reach it.
            val activity = itemView.context.let { it as? Activity ?: (it as? ContextWrapper)?.baseContext } as? Activity
            // Started for a result only when an Activity was found; if none was found, the click
            // does nothing.
            activity?.startActivityForResult(intent, 6)
        }
        // Checking this chip first unchecks chip one and sets mode 2 in the callback. Unchecking
        // falls back to mode 3 only while mode is still 2, so it leaves alone a mode the other
        // chip has already set.
        chipTwo.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (chipOne.isChecked) {
                    chipOne.updateChecked(false) {
                        model?.setMode(2)
                    }
                } else {
                    model?.setMode(2)
                }
            } else {
                if (model?.getMode() == 2) {
                    model?.setMode(3)
                }
            }
        }

        // Mirror of the chip-two listener, with mode 1 as this chip's value.
        chipOne.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (chipTwo.isChecked) {
                    chipTwo.updateChecked(false) {
                        model?.setMode(1)
                    }
                } else {
                    model?.setMode(1)
                }
            } else {
                if (model?.getMode() == 1) {
                    model?.setMode(3)
                }
            }
        }
    }

    override fun getViewContext(): Context {
        return viewContext
    }

    override fun getRightElapsedView(): TextView {
        return rightElapsed
    }

    override fun getLeftElapsedView(): TextView {
        return leftElapsed
    }

    override fun getTotalElapsedView(): TextView {
        return totalElapsed
    }

    override fun getStartTimeView(): TextView {
        return startTime
    }

    override fun getListener(): BreastfeedingListener {
        return listener
    }

    /**
     * Always reports the alert as handled without showing anything.
     */
    override fun handleAlert(viewModel: AlertDialogViewState): Boolean {
        return true
    }

    override fun getRightLastUsedBanner(): View? {
        return rightBanner
    }

    override fun getLeftLastUsedBanner(): View? {
        return leftBanner
    }

    override fun showMessage(message: String) {
        SnackbarHelper.make(root, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun showDialog(dialog: DialogFragment, tag: String) {
        dialog.show(fragmentManager, tag)
    }

    /**
     * GONE rather than INVISIBLE, so hidden buttons take no layout space.
     */
    override fun setButtonsActive(active: Boolean) {
        if (active) {
            leftButton.visibility = View.VISIBLE
            rightButton.visibility = View.VISIBLE
        } else {
            leftButton.visibility = View.GONE
            rightButton.visibility = View.GONE
        }
    }

    fun getRightButton(): MaterialButton {
        return rightButton
    }

    fun getLeftButton(): MaterialButton {
        return leftButton
    }

    fun getModel(): BreastfeedingViewModel? {
        return model
    }

    /**
     * Any object that is not a BreastfeedingViewModel fails the cast with ClassCastException.
     */
    override fun bind(o: Any) {
        bindModel(o as BreastfeedingViewModel)
    }

    /**
     * Unchecks both chips through setChecked, not the updateChecked callback form the listeners
     * use.
     */
    override fun clearChecks() {
        chipOne.setChecked(false)
        chipTwo.setChecked(false)
    }

    /**
     * The model is stored and the presenter bound before the colours are applied. The three
     * colours come from the model's theme attributes: accent dark for text and icons, accent light
     * for ripples, and the text colour, which only the chips get.
     */
    fun bindModel(vm: BreastfeedingViewModel) {
        model = vm
        presenter.bind(vm)
        buttonTextColor =
            StringResolver.resolveColor(itemView.context, vm.getThemeColors().getAccentDarkColorAttr())
        val rippleColor =
            StringResolver.resolveColor(itemView.context, vm.getThemeColors().getAccentLightColorAttr())
        val textColor =
            StringResolver.resolveColor(itemView.context, vm.getThemeColors().getTextColorAttr())
        saveButton.setTextColor(buttonTextColor)
        saveButton.iconTint = ColorStateList.valueOf(buttonTextColor)
        saveButton.rippleColor = ColorStateList.valueOf(rippleColor)
        chipOne.setColors(buttonTextColor, rippleColor, textColor)
        chipTwo.setColors(buttonTextColor, rippleColor, textColor)
        setButtonColors(leftButton, rippleColor)
        setButtonColors(rightButton, rippleColor)
    }

    /**
     * Uses the buttonTextColor field instead of taking it as a parameter, so the text colour is
     * valid only after bindModel has set it.
     */
    private fun setButtonColors(button: MaterialButton, rippleColor: Int) {
        button.setTextColor(buttonTextColor)
        button.rippleColor = ColorStateList.valueOf(rippleColor)
    }
}
