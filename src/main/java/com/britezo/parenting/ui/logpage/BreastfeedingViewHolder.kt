/*
 * Binds a BreastfeedingLogModel to the breastfeeding log row. It colours the chips and buttons
 * from the model's colour category, keeps the left and right chips mutually exclusive while
 * writing the chosen side into the model's mode, and passes taps on the time fields to a
 * BreastfeedingPresenter. bind must run before the chip and start-time handlers can reach a model;
 * until then model is null and those handlers change nothing. Saving checks the start minute
 * against the timeline's blocked periods. If the minute is free, it builds a summary, hands it
 * with the model's JSON to the group's first item and resets the presenter.
 */
package com.britezo.parenting.ui.logpage

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.dordevan.views.checkable.CheckableChipView
import com.britezo.ovia.utils.ColorUtils
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.ui.view.breastfeeding.BaseBreastfeedingView
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingListener
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingPresenter
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingTimerView
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingViewModel
import com.britezo.parenting.ui.view.breastfeeding.TimeSource
import dates.toLocalTime
import event.IndexedStringAction
import java.time.temporal.ChronoField
import java.util.concurrent.TimeUnit
import snackbar.SnackbarUtils
import app.util.AccessibilityHelper
import app.util.DateTimeUtils
import app.ui.viewholder.BaseViewHolder

class BreastfeedingViewHolder(
    private val root: View,
    private val fragmentManager: FragmentManager
) : BaseViewHolder(root),
    BreastfeedingTimerView,
    BreastfeedingListener,
    BaseBreastfeedingView,
    TimeSource {

    /**
     * These override BreastfeedingTimerView, so the presenter, which is given this holder, can
     * reach them through that interface.
     */
    override val rightElapsedView: TextView = root.findViewById(R.id.right_time)
    override val leftElapsedView: TextView = root.findViewById(R.id.left_time)
    override val totalElapsedView: TextView = root.findViewById(R.id.total)
    override val startTimeView: TextView = root.findViewById(R.id.start_time)
    val resetButton: MaterialButton = root.findViewById(R.id.reset_btn)
    val saveButton: MaterialButton = root.findViewById(R.id.save_btn)

    /**
     * Typed nullable, so a layout that has no banner view leaves these null instead of failing
     * here.
     */
    override val leftLastUsedBanner: View? = root.findViewById(R.id.left_last_used_banner_label)

    override val rightLastUsedBanner: View? = root.findViewById(R.id.right_last_used_banner_label)
    /**
     * The holder is its own listener.
     */
    override val listener: BreastfeedingListener = this

    private val context: Context = itemView.context

    private val timerModeLink: MaterialButton = root.findViewById(R.id.timer_mode_link)
    private val leftChip: CheckableChipView = root.findViewById(R.id.left_btn)
    private val rightChip: CheckableChipView = root.findViewById(R.id.right_btn)

    override val viewContext: Context
        get() = context

    override val nowTimestamp: Long
        get() = super<TimeSource>.nowTimestamp

    /**
     * The text always takes accentColor, and only the ripple uses color, so accentColor must
     * already be resolved; bind does that before it calls this.
     */
    private fun applyButtonColors(button: MaterialButton, color: Int) {
        button.setTextColor(accentColor)

        button.rippleColor = ColorStateList.valueOf(color)
    }

    override fun showMessage(message: String) {
        SnackbarUtils.make(root, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun showDialog(dialog: DialogFragment, tag: String) {
        dialog.show(fragmentManager, tag)
    }

    /**
     * -1 until bind resolves the accent colour from the model.
     */
    private var accentColor: Int = -1

    // set when saving was refused, so the following focus change does not reopen the picker
    private var _errorShown = false

    /**
     * Null until bind; the chip and start-time handlers use safe calls, so before binding they
     * leave mode untouched.
     */
    private var model: BreastfeedingLogModel? = null
    private val presenter = BreastfeedingPresenter(this, config = ParentingApplication.instance.settings)

    /**
     * Each handler is a companion function that is given this holder explicitly.
     */
    init {
        rightElapsedView.setOnClickListener { onRightElapsedClick(this, it) }
        leftElapsedView.setOnClickListener { onLeftElapsedClick(this, it) }
        totalElapsedView.setOnClickListener { onTotalElapsedClick(this, it) }
        startTimeView.setOnClickListener { onStartTimeClick(this, it) }
        startTimeView.setOnFocusChangeListener { v, hasFocus -> onStartTimeFocusChanged(this, v, hasFocus) }
        saveButton.setOnClickListener { onSaveClick(this, it) }
        timerModeLink.setOnClickListener { onTimerModeClick(this, it) }

        rightChip.setOnCheckedChangeListener(::onRightChipChanged)
        leftChip.setOnCheckedChangeListener(::onLeftChipChanged)
    }

    /**
     * Checking left while right is on unchecks right, and the callback sets mode to 1. Unchecking
     * resets to 3 only when left was the recorded side. So if mode is 2 and left is checked,
     * right's listener and the callback end at mode 1 in either order: either right's uncheck
     * turns 2 into 3 and the callback then sets 1, or the callback sets 1 first and right's
     * listener, seeing 1 rather than 2, leaves it.
     */
    private fun onLeftChipChanged(view: CheckableChipView, isChecked: Boolean) {
        if (isChecked) {
            if (rightChip.isChecked) {
                rightChip.setCheckedWithCallback(false) { selectLeftMode(this) }
            } else {
                model?.mode = 1
            }
        } else {
            //clicked chip was unchecked
            if (model?.mode == 1) {
                model?.mode = 3
            }
        }
    }

    /**
     * Mirror of onLeftChipChanged, with right as side 2.
     */
    private fun onRightChipChanged(view: CheckableChipView, isChecked: Boolean) {
        if (isChecked) {
            if (leftChip.isChecked) {
                leftChip.setCheckedWithCallback(false) { selectRightMode(this) }
            } else {
                model?.mode = 2
            }
        } else {
            //clicked chip was unchecked
            if (model?.mode == 2) {
                model?.mode = 3
            }
        }
    }

    @Suppress("ConflictingOnColor")
    override fun bind(data: Any?) {
        // Any data that is not a BreastfeedingLogModel throws ClassCastException here.
        val model = data as BreastfeedingLogModel
        this.model = model
        presenter.bind(model)

        // Resolved before applyButtonColors runs below, because that method reads this field.
        accentColor = ColorUtils.resolveColor(itemView.context, model.colorCategory.accentDarkColorAttr)
        val accentLightColor = ColorUtils.resolveColor(itemView.context, model.colorCategory.accentLightColorAttr)
        val blockedTextColor = ColorUtils.resolveColor(itemView.context, model.colorCategory.textColorAttr)

        timerModeLink.apply {
            setTextColor(accentColor)
            iconTint = ColorStateList.valueOf(accentColor)
            rippleColor = ColorStateList.valueOf(accentLightColor)
        }

        leftChip.applyColors(accentColor, accentLightColor, blockedTextColor)
        rightChip.applyColors(accentColor, accentLightColor, blockedTextColor)

        applyButtonColors(resetButton, accentLightColor)
        applyButtonColors(saveButton, accentLightColor)
    }

    override fun setButtonsActive(active: Boolean) {
        // GONE rather than INVISIBLE, so the row collapses when the buttons are inactive.
        resetButton.visibility = if (active) View.VISIBLE else View.GONE
        saveButton.visibility = if (active) View.VISIBLE else View.GONE
    }

    /**
     * The chip listeners then move mode back to 3 when it matches the side being unchecked.
     */
    override fun onClosed() {
        leftChip.isChecked = false
        rightChip.isChecked = false
    }

    /**
     * Accepts every session without inspecting it.
     */
    override fun bindSession(viewModel: BreastfeedingViewModel): Boolean = true

    companion object {
        private fun onRightElapsedClick(p: BreastfeedingViewHolder, view: View) {
            p.presenter.editRightElapsed()
        }

        private fun onLeftElapsedClick(p: BreastfeedingViewHolder, view: View) {
            p.presenter.editLeftElapsed()
        }

        private fun onTotalElapsedClick(p: BreastfeedingViewHolder, view: View) {
            p.presenter.editTotalElapsed()
        }

        fun selectRightMode(p: BreastfeedingViewHolder) {
            p.model?.mode = 2
        }

        fun selectLeftMode(p: BreastfeedingViewHolder) {
            p.model?.mode = 1
        }

        private fun onStartTimeClick(p: BreastfeedingViewHolder, view: View) {
            // A refused save leaves an error on this field; it is cleared before the presenter
            // takes the new start time.
            p.startTimeView.error = null
            // Passes null to the presenter when no model is bound.
            p.presenter.startTimeChanged(p.model?.isCurrentDay?.invoke())
        }

        private fun onStartTimeFocusChanged(p: BreastfeedingViewHolder, v: View, hasFocus: Boolean) {
            if (p._errorShown) {
                p._errorShown = false
            } else {
                // When accessibility services are on, focus only moves to the field and the picker
                // is not opened, so users of those services open it with an explicit tap.
                if (hasFocus && !AccessibilityHelper.isAccessibilityEnabled(p.itemView.context)) {
                    p.startTimeView.callOnClick()
                }
            }
        }

        private fun onSaveClick(p: BreastfeedingViewHolder, view: View) {
            // the group's first item is the command that stores the session
            val action = p.model?.getItem(0) as IndexedStringAction
            // startTimeKey is the start time's minute of day; a start at 14:35 gives 875. It keys
            // both the blocked-period check and the stored value.
            p.model?.let { model ->
                val startTimeKey = model.startTime.toLocalTime().get(ChronoField.MINUTE_OF_DAY)

                // On a blocked minute the flag is set before requestFocus, so the focus listener
                // consumes it and does not reopen the picker.
                if ((model.callback as BreastfeedingTimeline).isTimeBlocked(startTimeKey)) {
                    p._errorShown = true
                    p.startTimeView.error = p.startTimeView.context.getString(R.string.error_lp_time_period_input)
                    p.startTimeView.requestFocus()
                } else {
                    // Whole minutes, truncated: 150000 ms gives 2, and 59999 ms gives 0.
                    val leftElapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(model.leftElapsed).toInt()
                    val rightElapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(model.rightElapsed).toInt()

                    val startTimeFormatted = DateTimeUtils.formatMinutesOfDay(p.itemView.context, startTimeKey)
                    // The total uses full labels, and each side uses the short labels.
                    val totalElapsedFormatted = ElapsedTimeFormatter.formatElapsed(
                        p.itemView.resources,
                        TimeUnit.MILLISECONDS.toMinutes(model.totalElapsed).toInt()
                    )
                    val leftElapsedFormatted = ElapsedTimeFormatter.formatElapsed(p.itemView.resources, leftElapsedMinutes, true)
                    val rightElapsedFormatted = ElapsedTimeFormatter.formatElapsed(p.itemView.resources, rightElapsedMinutes, true)

                    val summary = p.itemView.resources.getString(
                        R.string.breastfeeding_summary,
                        startTimeFormatted,
                        totalElapsedFormatted,
                        leftElapsedFormatted,
                        rightElapsedFormatted
                    )

                    // The session JSON and the readable summary are stored under the start minute,
                    // and then the action runs.
                    action.setIndexedValueWithTag(startTimeKey, model.toJson(), summary)
                    action.execute()
                    // Reset only after the action has run, because toJson reads the model's
                    // current state.
                    p.presenter.reset()
                }
            }
        }

        private fun onTimerModeClick(p: BreastfeedingViewHolder, view: View) {
            val settings = ParentingApplication.instance.settings
            val childId = settings.logPageChildId

            // A start time of 0 is taken to mean no timer is running. Only then is the timer's
            // child replaced with the one on the log page.
            if (settings.breastfeedingStartTime == 0L) {
                settings.setBreastfeedingChildId(childId)
            }

            val intent = BreastfeedingTimerActivity.createIntent(p.itemView.context, childId).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            // findFragment throws IllegalStateException when the view is not inside a fragment;
            // the activity is then started directly from the view's context.
            try {
                val fragment: Fragment = FragmentManager.findFragment(p.itemView)
                (fragment as? ParentingLogPageFragment)?.startActivityOnResume(intent)
            } catch (e: IllegalStateException) {
                p.itemView.context.startActivity(intent)
            }
        }
    }
}
