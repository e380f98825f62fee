/*
 * Runs the breastfeeding timer screen: it inflates the layout, registers itself as both listeners
 * of the timer view, and answers the view's callbacks for messages, dialogs, notifications and
 * navigation. A toolbar spinner lists children from the injected database, and picking one saves
 * that child's id in preferences and sets the screen title. On every start it rebuilds the spinner
 * and calls onCancel on the session controller. It then either stops the timer, when the intent
 * asks to finish and save, or starts the view ticking, and on every stop it resets the view and
 * calls resumeTimer. Back and Up presses go to the timer view first and reach the default handling
 * only when the view does not consume them.
 */
package com.britezo.parenting.ui.logpage

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.binding.ActivityBreastfeedingTimerBinding
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingListener
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingNotificationController
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingTimer
import com.britezo.parenting.ui.view.breastfeeding.BreastfeedingViewModel
import com.britezo.parenting.ui.view.breastfeeding.TimerListener
import database.ParentingDatabase
import extensions.applyContentView
import javax.inject.Inject
import snackbar.SnackbarUtils

class BreastfeedingTimerActivity : GeneratedBreastfeedingTimerActivity(), BreastfeedingListener,
    TimerListener, BreastfeedingNotificationController {

    /**
     * Built with this activity when the object is constructed, before onCreate runs; in this class
     * it is driven only from onStart and onStop.
     */
    private val sessionController = BreastfeedingTimer(this)
    /**
     * Assigned in onCreate; any callback that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityBreastfeedingTimerBinding

    @Inject
    lateinit var dataStorage: ParentingDatabase

    @Inject
    lateinit var configuration: ParentingPreferences
    override val viewContext: BreastfeedingTimerActivity
        get() = this

    override fun showRightNotification(startTimestamp: Long, pausedTimeMillis: Long) {
        super.showRightNotification(startTimestamp, pausedTimeMillis)
    }

    override fun showLeftNotification(startTimestamp: Long, pausedTimeMillis: Long) {
        super.showLeftNotification(startTimestamp, pausedTimeMillis)
    }

    override fun showMessage(message: String) {
        SnackbarUtils.make(this, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun finishWithResultOk() {
        // The result is set before navigateUp so it is already recorded if navigateUp ends in
        // finish().
        setResult(Activity.RESULT_OK)
        navigateUp()
    }

    override fun showDialog(dialog: DialogFragment, tag: String) {
        dialog.show(supportFragmentManager, tag)
    }

    override fun onSessionBackgrounded() {
        // The broadcast goes through LocalBroadcastManager, so only receivers registered with it
        // inside this process get the action.
        val intent = Intent("timer_session_backgrounded")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun navigateToLogPage() {
        val intent = BaseFragmentHolderActivity.createIntent(this, "ParentingLogPageFragment")
        // With CLEAR_TOP, if the fragment holder is already in the task, the activities above it,
        // including this one, are cleared instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun setControlsVisible(allow: Boolean) {
        // The spinner and the title are shown in turn: allow=true shows the child picker and hides
        // the title, and false shows only the title.
        binding.toolbarBinding.tbSpinner.visibility = if (allow) View.VISIBLE else View.GONE
        binding.toolbarBinding.tbTitle.visibility = if (allow) View.GONE else View.VISIBLE
    }

    override fun cancelTimerNotification() {
        super.cancelTimerNotification()
    }

    override val nowTimestamp: Long
        get() = super.nowTimestamp

    override fun attachSession(manualInputVm: BreastfeedingViewModel) {
        binding.timerView.bindViewModel(manualInputVm)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBreastfeedingTimerBinding.inflateFrom(layoutInflater)
        applyContentView { setContentView(binding.getRoot()) }
        binding.timerView.listener = this
        binding.timerView.timerListener = this
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
        // skip the check and the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                requestPushPermission()
            }
        }
    }

    override fun onBackPressed() {
        // handleBackPress returns true when the timer view consumed the press, and only false lets
        // the default back handling run.
        if (!binding.timerView.handleBackPress()) {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            if (!binding.timerView.handleBackPress()) {
                navigateUp()
            }
            // Both branches report the home item as handled.
            true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    private fun navigateUp() {
        // The !! throws if no parent activity is declared. When the parent belongs to another
        // task, or this activity is the task root, the parent stack is rebuilt without animation;
        // otherwise finish() returns to the parent already below.
        val upIntent = supportParentActivityIntent!!
        if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot) {
            upIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(upIntent)
                .startActivities()
        } else {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        setupSpinner()
        // onStop calls resumeTimer on the same controller, so each stop and start cycle calls
        // resumeTimer and then onCancel.
        sessionController.onCancel()
        // The !! and the cast throw if the extra is absent; createIntent always puts it, with
        // false as the default.
        val finishAndSave = intent.extras!!["finish_and_save"] as Boolean
        if (finishAndSave) {
            sessionController.stopTimer()
        } else {
            binding.timerView.startTimerTicking()
        }
    }

    override fun onStop() {
        super.onStop()
        binding.timerView.resetTimer()
        sessionController.resumeTimer()
    }

    private fun setupSpinner() {
        val pickerAdapter = ChildSelectionAdapter(dataStorage, this)
        binding.toolbarBinding.tbSpinner.adapter = pickerAdapter
        binding.toolbarBinding.tbSpinner.onItemSelectedListener = ChildSelectionListener(pickerAdapter, this)
        // A stored breastfeeding child id above zero wins. For example, with breastfeedingChildId
        // 0 and logPageChildId 12, the adapter is searched for 12.
        val incomingChild = if (configuration.breastfeedingChildId > 0) {
            configuration.breastfeedingChildId
        } else {
            configuration.logPageChildId
        }
        val position = pickerAdapter.indexOfChildId(incomingChild)
        // find out if this corresponds to the prefilled or last viewed child
        if (position != AdapterView.INVALID_POSITION) {
            binding.toolbarBinding.tbSpinner.setSelection(position, false /* animate */)
            configuration.setBreastfeedingChildMatch(isChildSelected(position))
        }
    }

    private fun isChildSelected(position: Int): Boolean {
        val selection = binding.toolbarBinding.tbSpinner.adapter as ChildSelectionAdapter
        val child = selection.getItem(position)
        // This is true when the intent asked for no particular child (-1, the createIntent
        // default) or when the row's childIdCopy equals that child. For example, incoming 7 with a
        // row whose childIdCopy is 7 gives true, and a row with 3 gives false.
        return ((intent.extras!!["incoming_child"]) == -1
                || child.childIdCopy == (intent.extras!!["incoming_child"]))
    }

    /**
     * This is a nested class rather than an inner one, so it is handed the activity explicitly and
     * reads the activity's private binding and configuration through it.
     */
    class ChildSelectionListener(
        private val mPickerAdapter: ChildSelectionAdapter?,
        private val mActivity: BreastfeedingTimerActivity
    ) : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // The !! throws if the listener was built with a null adapter. setupSpinner passes the
            // same adapter instance it installs on the spinner.
            mPickerAdapter!!.setSelectedPosition(position)
            val adapter = mActivity.binding
                .toolbarBinding.tbSpinner.adapter as ChildSelectionAdapter
            val selectedChild = adapter.getItem(position)
            // setupSpinner reads this id first on the next start, so the last child picked is
            // selected again.
            mActivity.configuration.setBreastfeedingChildId(selectedChild.childId)
            mActivity.title = selectedChild.name
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    companion object {
        /**
         * An incomingChild of -1 means no specific child. useOnlyExternalTimer is stored as
         * "finish_and_save", which makes onStart stop the timer instead of starting the view
         * ticking.
         */
        fun createIntent(
            context: Context, incomingChild: Int = -1, useOnlyExternalTimer: Boolean = false
        ): Intent {
            val bundle = Bundle()
            bundle.putInt("incoming_child", incomingChild)
            bundle.putBoolean("finish_and_save", useOnlyExternalTimer)
            val intent = Intent(context, BreastfeedingTimerActivity::class.java)
            intent.putExtras(bundle)
            return intent
        }
    }
}
