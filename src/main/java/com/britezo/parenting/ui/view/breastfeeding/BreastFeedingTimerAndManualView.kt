/*
 * Shows one card that holds both a live two-side breastfeeding timer and a manual entry form, and
 * switches between them through the mode field. Taps go to a timer presenter or a manual
 * presenter, and those presenters call back into the view through the interface members below. The
 * elapsed-view getters and the elapsed setters pick timer or manual widgets by the current mode. A
 * finished manual session is posted as one JSON entry from a coroutine whose job lives only while
 * the view is attached. The saving flag stops a second save from starting before the first one
 * ends.
 */
package com.britezo.parenting.ui.view.breastfeeding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.BreastfeedingTimerBinding
import app.dialogs.AlertDialogListener
import dialogs.NumberSetListener as PickerListener
import app.ui.accessibility.setMargins
import com.google.android.material.button.MaterialButton
import com.britezo.ovia.data.model.logpage.LogPageDataUpdate
import com.britezo.ovia.ui.view.CompoundTextView
import com.britezo.ovia.utils.ColorUtils
import com.britezo.ovia.utils.createStopwatch
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.application.ParentingPreferences
import dates.DateUtils2 as DateUtils
import org.json.JSONObject
import phrase.PhraseBuilder
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import display.DisplayUtils

class BreastFeedingTimerAndManualView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
), OngoingBreastfeedingView, BreastfeedingTimerView, BaseBreastfeedingView, TimeSource,
    CoroutineScope {

    private val binding = BreastfeedingTimerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Preferences shared with both presenters. This view also reads the last-used side from them
     * and writes it back after a successful save.
     */
    private val appServices: ParentingPreferences = ParentingApplication.instance.settings

    /**
     * Gets two separate stopwatches and drives the timer-mode widgets.
     */
    private val timerPresenter = BreastfeedingTimerPresenter(
        this, createStopwatch(), createStopwatch(), appServices
    )

    private val manualPresenter = BreastfeedingPresenter(
        this, appServices
    )

    /**
     * Starts in TIMER. bindViewModel switches to MANUAL and showTimerMode switches back. Every
     * mode-dependent getter and setter below reads it at call time.
     */
    private var mode = Mode.TIMER

    /**
     * Created on attach and cancelled on detach, so coroutines started through this scope stop
     * with the view. Launching before the first attach throws, because the property is still
     * uninitialized.
     */
    private lateinit var job: Job

    /**
     * True from the moment bindSession starts a save until saveData finishes or is cancelled.
     */
    private var saving = false

    override var startTimeBanner: CompoundTextView = binding.startTimeBanner
    override var startTimeView: TextView = binding.startTime

    var resetButton: MaterialButton = binding.resetBtn
    var saveButton: MaterialButton = binding.saveBtn

    override var listener: BreastfeedingListener? = null

    override var timerListener: TimerListener? = null

    init {
        val icBackgroundColor = ColorUtils.getColor(context, R.attr.colorDlpSectionAccentLightIntimacy)
        DisplayUtils.setIconBackground(icBackgroundColor, binding.iconContainer)
        // Cancels the running timer session through the timer presenter.
        binding.logManuallyBtn.setOnClickListener {
            timerPresenter.cancelSession()
        }
        binding.leftBreast.setOnClickListener {
            timerPresenter.toggleLeftTimer()
        }
        binding.rightBreast.setOnClickListener {
            timerPresenter.toggleRightTimer()
        }
        binding.resetBtn.setOnClickListener {
            timerPresenter.resetWithConfirmation()
        }
        binding.saveBtn.setOnClickListener {
            timerPresenter.saveSession()
        }
        // Does nothing in timer mode. In manual mode it asks the manual presenter to save.
        binding.continueBtn.setOnClickListener {
            canLogManually()
        }
        binding.restartBtn.setOnClickListener {
            // The form goes back to the first-step buttons only after the user confirms.
            manualPresenter.confirmReset { showManualEntry() }
        }
        // The banner belongs to the timer layout and the start time text to the manual layout, so
        // each goes to its own presenter.
        binding.startTimeBanner.setOnClickListener {
            timerPresenter.editStartTime()
        }
        binding.startTime.setOnClickListener {
            manualPresenter.startTimeChanged(true)
        }
        binding.rightTimeManual.setOnClickListener {
            manualPresenter.editRightElapsed()
        }
        binding.leftTimeManual.setOnClickListener {
            manualPresenter.editLeftElapsed()
        }
        binding.totalManual.setOnClickListener {
            manualPresenter.editTotalElapsed()
        }
    }

    /**
     * Main dispatcher plus the current job. Reading this before onAttachedToWindow touches the
     * uninitialized job.
     */
    override val coroutineContext
        get() = Dispatchers.Main + job

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        job = Job()
    }

    /**
     * Cancelling here makes an in-flight saveData throw CancellationException, which clears
     * saving.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job.cancel()
    }

    override fun onClosed() {
        super<BreastfeedingTimerView>.onClosed()
    }

    override fun showTimerStopped() {
        showPauseIcon(binding.rightBreastIcon)
    }

    override fun showSplitPicker(listener: AdjustmentChoiceListener) {
        super<BaseBreastfeedingView>.showSplitPicker(listener)
    }

    override fun updateTimerUi(side: Int, state: Int) {
        // side 1 is the left breast, state 1 means the timer was started
        val sideStringRes = if (side == 1) {
            R.string.left
        } else {
            R.string.right
        }
        val stateString = if (state == 1) {
            R.string.timer_started_side
        } else {
            R.string.timer_paused_side
        }
        binding.rightBreast.announceForAccessibility(
            PhraseBuilder.from(context.resources, stateString).put("side", context.getString(sideStringRes))
                .format().toString()
        )
    }

    override fun showTimerRunning() {
        showPlayIcon(binding.leftBreastIcon)
    }

    override fun showTimePicker(currentTimeMillis: Long, listener: BaseBreastfeedingView.OnTimeSetListener) {
        super<BaseBreastfeedingView>.showTimePicker(currentTimeMillis, listener)
    }

    override fun onStartClicked() {
        super<OngoingBreastfeedingView>.onStartClicked()
    }

    override fun onStopClicked() {
        super<OngoingBreastfeedingView>.onStopClicked()
    }

    override fun showOngoingTimer(listener: ButtonActionListener) {
        super<OngoingBreastfeedingView>.showOngoingTimer(listener)
    }

    override fun onResetClicked() {
        super<OngoingBreastfeedingView>.onResetClicked()
    }

    override fun hideTimerControls() {
        showPlayIcon(binding.rightBreastIcon)
    }

    override fun onTimerUpdated(update: Boolean) {
        super<OngoingBreastfeedingView>.onTimerUpdated(update)
    }

    /**
     * Presenters write into whichever widget this returns, so the same call updates the timer text
     * or the manual field depending on mode.
     */
    override val leftElapsedView: TextView get() {
        return when (mode) {
            Mode.TIMER -> binding.leftTime
            Mode.MANUAL -> binding.leftTimeManual
        }
    }

    /**
     * Null in manual mode, where the last-used banners are hidden.
     */
    override val leftLastUsedBanner: View? get() {
        return when (mode) {
            Mode.TIMER -> binding.leftLastUsedBanner
            Mode.MANUAL -> null
        }
    }

    override val nowTimestamp: Long get() {
        return super<TimeSource>.nowTimestamp
    }

    override val rightElapsedView: TextView get() {
        return when (mode) {
            Mode.TIMER -> binding.rightTime
            Mode.MANUAL -> binding.rightTimeManual
        }
    }

    override val rightLastUsedBanner: View? get() {
        return when (mode) {
            Mode.TIMER -> binding.rightLastUsedBanner
            Mode.MANUAL -> null
        }
    }

    override val totalElapsedView: TextView get() {
        return when (mode) {
            Mode.TIMER -> binding.totalTime
            Mode.MANUAL -> binding.totalManual
        }
    }

    override val viewContext: Context get() {
        return context
    }

    override fun showTotalPicker(time: Int, listener: PickerListener) {
        super<BreastfeedingTimerView>.showTotalPicker(time, listener)
    }

    override fun showRightPicker(time: Int, listener: PickerListener) {
        super<BreastfeedingTimerView>.showRightPicker(time, listener)
    }

    /**
     * Returns true only when a save was started. It returns false while a save is already running
     * or when the view model fails isValid, so repeated taps send one request.
     */
    override fun bindSession(viewModel: BreastfeedingViewModel): Boolean {
        if (!saving && viewModel.isValid()) {
            // Set before launching, so a call that arrives before the coroutine runs is refused.
            saving = true
            launch {
                saveData(viewModel)
            }
            return true
        }
        return false
    }

    override fun showLeftPicker(time: Int, listener: PickerListener) {
        super<BreastfeedingTimerView>.showLeftPicker(time, listener)
    }

    override fun setLeftLastUsedBannerVisible(visible: Boolean) {
        super<BaseBreastfeedingView>.setLeftLastUsedBannerVisible(visible)
    }

    override fun elapsedContentDescription(millis: Long, type: String): String {
        return super<BaseBreastfeedingView>.elapsedContentDescription(millis, type)
    }

    override fun showResetTimerDialog(listener: AlertDialogListener) {
        super<OngoingBreastfeedingView>.showResetTimerDialog(listener)
    }

    fun resetTimer() {
        timerPresenter.persistState()
    }

    /**
     * Mode is set first so that the elapsed getters and setters resolve to the manual widgets
     * during manualPresenter.bind and the calls before it.
     */
    override fun bindViewModel(viewModel: BreastfeedingViewModel) {
        mode = Mode.MANUAL
        // Second-step buttons replace the first-step ones, and reset and save are relabelled as
        // delete and done.
        binding.stepOneButtons.visibility = GONE
        binding.stepTwoButtons.visibility = VISIBLE
        binding.timerMode.visibility = GONE
        binding.manualMode.visibility = VISIBLE
        binding.resetBtn.text = context.getString(R.string.delete)
        binding.saveBtn.text = context.getString(R.string.done)
        binding.rightLastUsedBanner.visibility = GONE
        binding.leftLastUsedBanner.visibility = GONE
        setLogManuallyBtnVisibility(false)
        setStartTimeBannerVisibility(false)
        onTimerUpdated(false)
        manualPresenter.bind(viewModel)
        // Moves accessibility focus to the title so screen readers announce the new form.
        binding.title.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    override fun setButtonsActive(value: Boolean) {
        if (value) {
            binding.resetBtn.isEnabled = true
            binding.saveBtn.isEnabled = true
        } else {
            binding.resetBtn.isEnabled = false
            binding.saveBtn.isEnabled = false
        }
    }

    /**
     * Timer mode uses the OngoingBreastfeedingView default and manual mode uses the
     * BreastfeedingTimerView default.
     */
    override fun setLeftElapsed(elapsed: Long) {
        when (mode) {
            Mode.TIMER -> super<OngoingBreastfeedingView>.setLeftElapsed(elapsed)
            Mode.MANUAL -> super<BreastfeedingTimerView>.setLeftElapsed(elapsed)
        }
    }

    fun setLogManuallyBtnVisibility(visible: Boolean) {
        binding.logManuallyBtn.visibility = if (visible) VISIBLE else GONE
    }

    override fun setRightElapsed(elapsed: Long) {
        when (mode) {
            Mode.TIMER -> super<OngoingBreastfeedingView>.setRightElapsed(elapsed)
            Mode.MANUAL -> super<BreastfeedingTimerView>.setRightElapsed(elapsed)
        }
    }

    override fun setStartTime(timestamp: Long) {
        super<OngoingBreastfeedingView>.setStartTime(timestamp)
    }

    override fun setStartTimeBannerVisibility(visible: Boolean) {
        binding.startTimeBanner.visibility = if (visible) VISIBLE else GONE
    }

    override fun setTotalElapsed(elapsed: Long) {
        super<BaseBreastfeedingView>.setTotalElapsed(elapsed)
    }

    override fun setupTimerContentDesc(runningSide: Int) {
        // Both sides start with the plain start label, and at most one side changes from it.
        var leftAction = R.string.start_timer_button
        var rightAction = R.string.start_timer_button
        // side 1 is the left breast, side 2 the right one
        if (timerPresenter.isRunning()) {
            // While running, only the side reported as running gets the pause label.
            when (runningSide) {
                1 -> {
                    leftAction = R.string.pause_timer_button
                }

                2 -> {
                    rightAction = R.string.pause_timer_button
                }
            }
        } else {
            // When stopped, the side stored as last used in preferences gets the last-used variant
            // of the start label. Any other stored value leaves both labels plain.
            when (appServices.getBreastfeedingLastUsed()) {
                1 -> leftAction = R.string.start_timer_button_last_used
                2 -> rightAction = R.string.start_timer_button_last_used
            }
        }

        binding.leftBreast.contentDescription = PhraseBuilder.from(context.resources, leftAction)
            .put("side", context.getString(R.string.left))
            .format()
            .toString()

        binding.rightBreast.contentDescription = PhraseBuilder.from(context.resources, rightAction)
            .put("side", context.getString(R.string.right))
            .format()
            .toString()
    }

    override fun showDeleteDialog(listener: AlertDialogListener) {
        // The forwarder returns the view to timer mode after a confirmed delete.
        super<BreastfeedingTimerView>.showDeleteDialog(AlertDialogForwarder(listener, this))
    }

    override fun setRightLastUsedBannerVisible(visible: Boolean) {
        super<BaseBreastfeedingView>.setRightLastUsedBannerVisible(visible)
    }

    /**
     * Returns false in timer mode without doing anything. In manual mode it returns whatever the
     * manual presenter's saveSession reports.
     */
    fun canLogManually(): Boolean {
        return when (mode) {
            Mode.TIMER -> {
                false
            }

            Mode.MANUAL -> {
                manualPresenter.saveSession()
            }
        }
    }

    override fun showSaveButton() {
        showPauseIcon(binding.leftBreastIcon)
    }

    fun startTimerTicking() {
        timerPresenter.restoreState()
    }

    /**
     * Back while the manual form is shown returns to the timer and is consumed; in timer mode the
     * host handles it.
     */
    fun handleBackPress(): Boolean {
        return when (mode) {
            Mode.TIMER -> false
            Mode.MANUAL -> {
                showTimerMode()
                true
            }
        }
    }

    /**
     * The play icon gets a quarter-spacing start margin, while the pause icon gets none.
     */
    private fun showPlayIcon(icon: ImageView) {
        icon.setImageResource(R.drawable.ic_play)
        val startMargin = resources.getDimension(R.dimen.quarter_spacing).toInt()
        icon.setMargins(startMargin)
    }

    private fun showErrorMessage(errorMsg: String) {
        listener?.onError(errorMsg)
    }

    /**
     * Reverts the mode changes made by bindViewModel. The banners become INVISIBLE rather than
     * GONE, so they keep their space in the timer layout, and the timer presenter reloads its
     * state.
     */
    private fun showTimerMode() {
        mode = Mode.TIMER
        binding.timerMode.visibility = VISIBLE
        binding.manualMode.visibility = GONE
        binding.rightLastUsedBanner.visibility = INVISIBLE
        binding.leftLastUsedBanner.visibility = INVISIBLE
        binding.resetBtn.text = context.getString(R.string.reset)
        binding.saveBtn.text = context.getString(R.string.finish_and_save)
        timerPresenter.restoreState()
    }

    private fun showPauseIcon(icon: ImageView) {
        icon.setImageResource(R.drawable.ic_pause_thick)
        icon.setMargins(0)
    }

    /**
     * Shows the first-step buttons again after a confirmed restart.
     */
    private fun showManualEntry() {
        binding.stepOneButtons.visibility = VISIBLE
        binding.stepTwoButtons.visibility = GONE
    }

    /**
     * Wraps a caller's dialog listener so a positive click runs the caller's handler and then
     * switches back to timer mode. A negative click is passed through unchanged.
     */
    private class AlertDialogForwarder(
        val listener: AlertDialogListener,
        val view: BreastFeedingTimerAndManualView
    ) : AlertDialogListener {
        override fun onNegativeClick() {
            listener.onNegativeClick()
        }

        override fun onPositiveClick() {
            listener.onPositiveClick()
            view.showTimerMode()
        }
    }

    /**
     * Builds one entry holding fixed identifiers, the side, the value and the start time formatted
     * as year-month-day hour:minute:second. It wraps the entry in LogPageDataUpdate and sends it
     * for the view model's child.
     */
    private suspend fun saveData(viewModel: BreastfeedingViewModel) {
        val response = try {
            val jsonEntry = JSONObject()
            jsonEntry.put("data_pid", 578)
            jsonEntry.put("data_pid2", viewModel.getSide())
            jsonEntry.put("data_value", viewModel.getValue())
            val dateTime = DateUtils.toLocalDateTime(viewModel.startTime)
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            val date = dateTime.format(formatter)
            jsonEntry.put("datetime", date)
            jsonEntry.put("block_id", 212)
            val data = LogPageDataUpdate(listOf(jsonEntry))
            ParentingApplication.instance.restService.updateChildData(viewModel.getChildId(), data)
        } catch (ex: CancellationException) {
            saving = false
            throw ex
        } catch (ex: Exception) {
            null
        }

        // On success, the side and start time are stored as the last-used preference, the view
        // model is reset and the timer listener is told of the save.
        if (response != null && response.isSuccess) {
            appServices.setBreastfeedingLastUsed(viewModel.getSide(), viewModel.startTime)
            viewModel.reset()
            timerListener?.onSessionSaved()
        } else {
            // A failed or unsuccessful response leaves the view model unchanged and passes the
            // message to the listener, if one is set.
            showErrorMessage(context.getString(R.string.error_submitting_request))
        }
        // Cleared on both branches so the next bindSession can start a new save.
        saving = false
    }
}
