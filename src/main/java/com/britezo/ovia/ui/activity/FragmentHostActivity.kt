/*
 * Hosts one screen at a time in ViewIds.fragmentContainer, while subclasses supply the layout, the
 * default fragment and tag, the root-tag rule, a fragment factory and a commit callback. Every
 * screen change goes through commitFragment, which pops one back-stack entry, hides or detaches
 * the current fragment, reuses or adds the target and then commits. Back presses go through
 * popOrFinish. Two local broadcasts feed the activity: one calls onSettingsUpdated, and the other
 * delivers a data-change date that is held in pendingChangesRunnable until the activity is in the
 * foreground. onCreate also fetches Firebase identifiers and queues a locale update when none is
 * stored.
 */
package com.britezo.ovia.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.BaseApplication
import app.push.FcmTokenRegistrar
import app.resources.ImageIds
import app.resources.ViewIds
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.dordevan.helpshiftwrapper.HelpshiftWrapper
import com.britezo.ovia.services.locale.UpdateLocaleWorker
import com.britezo.ovia.ui.fragment.OviaBaseFragment
import com.britezo.ovia.ui.logpage.LogPageDataChangeListener
import java.util.Calendar
import javax.inject.Inject
import timber.log.Timber

abstract class FragmentHostActivity : BaseActivity() {

    private val settingsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onSettingsUpdated()
        }
    }

    /**
     * The extra defaults to -1 when absent, and applyChangesDate reads -1 as "use the current
     * time".
     */
    private val dlpDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val changedTimeMillis = intent.getLongExtra("arg_changes_date_millis", -1)
            scheduleChangesDateUpdate(changedTimeMillis)
        }
    }
    /**
     * Holds only the latest data-change update. A newer broadcast replaces an unrun one, and
     * applyChangesDate clears it so onResume does not deliver it twice.
     */
    private var pendingChangesRunnable: Runnable? = null

    protected abstract fun getLayoutResId(): Int

    protected abstract val defaultFragment: Fragment

    protected abstract val defaultTag: String

    protected abstract fun onSettingsUpdated()

    protected abstract fun onFragmentCommitted(tag: String)

    protected abstract fun isRootTag(tag: String): Boolean

    protected abstract fun createFragment(tag: String, args: Bundle?): Fragment

    @Inject
    lateinit var helpshiftWrapper: HelpshiftWrapper

    override fun showFragment(fragment: Fragment, tag: String) {
        navigateToFragment(fragment, tag)
    }

    /** Opens a tab's screen (MainActivity's name for navigateToFragment). */
    open fun showFragment2(fragment: Fragment, tag: String) {
        navigateToFragment(fragment, tag)
    }

    /**
     * A request for the tag already shown is ignored, so showing "home" while "home" is current
     * does nothing. The title is cleared so the new screen starts without the old one's title.
     */
    fun navigateToFragment(
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean = false,
        enterAnim: Int = 0,
        exitAnim: Int = 0
    ) {
        if (tag == currentTag) return
        title = ""
        commitFragment(tag, fragment, addToBackStack, enterAnim, exitAnim, forceNew = false)
    }

    private fun commitFragment(
        tag: String,
        fragment: Fragment,
        addToBackStack: Boolean,
        enterAnim: Int,
        exitAnim: Int,
        forceNew: Boolean
    ) {
        // While the activity is in the background, the request is dropped, not queued.
        if (isInBackground()) return

        if (fragment is OviaBaseFragment) {
            applyOrientation(fragment)
        }

        // A plain navigation first pops one back-stack entry synchronously. This keeps pushed
        // screens from piling up under tab switches.
        if (!addToBackStack) {
            popBackStackImmediate()
        }

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // When both animations are 0, a fixed ImageIds pair is used for enter, exit and both pop
        // directions.
        if (enterAnim == 0 && exitAnim == 0) {
            fragmentTransaction.setCustomAnimations(
                ImageIds.icon,
                ImageIds.icon_selected,
                ImageIds.icon,
                ImageIds.icon_selected
            )
        } else {
            fragmentTransaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
        }

        // Root-tag fragments are only hidden, so their views survive tab switches. Untagged and
        // non-root fragments are detached.
        currentFragment?.let {
            val currentTag = it.tag
            if (currentTag == null) {
                fragmentTransaction.detach(it)
            } else if (isRootTag(currentTag)) {
                fragmentTransaction.hide(it)
            } else {
                fragmentTransaction.detach(it)
            }
        }

        // Root tags and forced commits always add the passed fragment. Any other tag reattaches an
        // existing fragment with that tag and ignores the passed instance.
        val existingFragment = if (isRootTag(tag) || forceNew) {
            null
        } else {
            supportFragmentManager.findFragmentByTag(tag)
        }

        if (existingFragment == null) {
            fragmentTransaction.add(ViewIds.fragmentContainer, fragment, tag)
        } else {
            fragmentTransaction.attach(existingFragment)
        }

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null)
        }

        // The default tag is committed at once, unless it goes on the back stack (commitNow can't).
        if (tag == defaultTag && !addToBackStack) {
            fragmentTransaction.commitNow()
        } else {
            fragmentTransaction.commit()
        }

        // Subclasses are told only about commits that replace the current screen, not about pushed
        // ones.
        if (!addToBackStack) {
            onFragmentCommitted(tag)
        }
    }

    private fun applyOrientation(fragment: OviaBaseFragment) {
        // Primary screens are locked to portrait, and all other screens follow the sensor.
        requestedOrientation = if (fragment.isPrimaryScreen()) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    /**
     * Back is ignored entirely when the current fragment reports requiresNetwork. On an empty or
     * default tag the activity finishes. Otherwise one back-stack entry is popped, or, when the
     * stack is empty, the default screen is shown.
     */
    private fun popOrFinish() {
        if (!isInBackground()) {
            val currentFragment1 = supportFragmentManager.findFragmentByTag(currentTag)
            if (currentTag.isNotEmpty() && currentFragment1 is OviaBaseFragment && currentFragment1.requiresNetwork()) {
                return
            }

            if (currentTag.isEmpty() || currentTag == defaultTag) {
                finish()
            } else {
                val sm = supportFragmentManager
                if (sm.backStackEntryCount > 0) {
                    sm.popBackStack()
                } else {
                    navigateToFragment(defaultFragment, defaultTag)
                }
            }
        }
    }

    /**
     * The runnable is always stored first, so an update that arrives in the background still
     * reaches onResume.
     */
    private fun scheduleChangesDateUpdate(calendarInMillis: Long) {
        pendingChangesRunnable = Runnable {
            applyChangesDate(
                calendarInMillis
            )
        }
        if (!isInBackground()) {
            pendingChangesRunnable?.run()
        }
    }

    private fun applyChangesDate(calendarInMillis: Long) {
        val changeDate = Calendar.getInstance()
        // Only -1 means "no date", so a value of 0 would set the epoch.
        if (calendarInMillis != -1L) {
            changeDate.timeInMillis = calendarInMillis
        }
        notifyLogPageDataChanged(changeDate)
        pendingChangesRunnable = null
    }

    private fun popBackStackImmediate() {
        if (isInBackground()) {
            return
        }
        supportFragmentManager.popBackStackImmediate()
    }

    /**
     * Returns true only when the current fragment implements LogPageDataChangeListener and
     * received the date.
     */
    protected open fun notifyLogPageDataChanged(changesDate: Calendar): Boolean {
        val fragment = currentFragment
        if (fragment is LogPageDataChangeListener) {
            (fragment as LogPageDataChangeListener).onDataChanged(changesDate)
            return true
        }
        return false
    }

    /**
     * "extraTag" selects the screen and "extraParam" gives its arguments. Without a tag, the
     * default screen is shown. From API 33 on, the typed getter is used.
     */
    protected open fun handleIntentExtras() {
        val fragmentTag = intent.getStringExtra("extraTag")
        val param = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("extraParam", Bundle::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Bundle>("extraParam")
        }
        if (fragmentTag != null) {
            val fragment = createFragment(fragmentTag, param)
            showRestoredFragment(fragment, fragmentTag)
        } else {
            showFragment(defaultFragment, defaultTag)
        }
    }

    /**
     * The new instance is always added, with no same-tag check and no back-stack entry.
     */
    open fun showRestoredFragment(fragment: Fragment, tag: String) {
        title = ""
        commitFragment(tag, fragment, false, 0, 0, forceNew = true)
    }

    protected fun scrollActiveFragmentToTop() {
        val fragment = currentFragment
        // Does nothing unless the current fragment implements ScrollToTopView.
        if (fragment is ScrollToTopView) {
            (fragment as ScrollToTopView).scrollToTop()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any commit, because transactions target
        // ViewIds.fragmentContainer inside it.
        setContentView(getLayoutResId())

        // Both receivers are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                settingsReceiver, IntentFilter(
                    "com.britezo.ovia.settings_updated"
                )
            )

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                dlpDataReceiver, IntentFilter(
                    "action_dlp_data_changed"
                )
            )

        requestFirebaseTokens()

        updateLocaleIfEmpty()

        /*Back navigation callback*/
        onBackPressedDispatcher.addCallback(
            this,
            object :
                OnBackPressedCallback(true) {
                // The callback is always enabled, so system back never falls through to the
                // default handling and always reaches popOrFinish.
                override fun handleOnBackPressed() {
                    popOrFinish()
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(settingsReceiver)
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(dlpDataReceiver)
        // Clears the stored activity state as well as the receivers.
        BaseApplication.getInstance().settings.setActivityState(null)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes handleIntentExtras read the new intent instead of the launch intent.
        setIntent(intent)
        handleIntentExtras()
    }

    override fun onResume() {
        super.onResume()
        // Delivers a data-change update that arrived while the activity was in the background.
        pendingChangesRunnable?.run()
    }

    /**
     * Runs only when the settings ask for a token. The FCM token goes to FcmTokenRegistrar with
     * helpshiftWrapper, and the installation id is saved to settings. Failures of either task are
     * only logged.
     */
    private fun requestFirebaseTokens() {
        Timber.tag("OVIA_FIREBASE").d("Checking if we should request FCM token")
        if (BaseApplication.getInstance().settings.shouldRequestFcmToken()) {
            Timber.tag("OVIA_FIREBASE").d("Requesting Firebase token")
            val firebaseMessaging = FirebaseMessaging.getInstance()
            firebaseMessaging.token
                .addOnCompleteListener { task: Task<String?> ->
                    if (!task.isSuccessful) {
                        Timber.tag("OVIA_FIREBASE")
                            .d("Failed to get Firebase Messaging token \nException: " + task.exception?.message)
                        return@addOnCompleteListener
                    }
                    val fcmToken = task.result
                    FcmTokenRegistrar().register(fcmToken, helpshiftWrapper)
                }
            Timber.tag("OVIA_FIREBASE").d("Requesting Firebase Install id")
            FirebaseInstallations.getInstance().id
                .addOnCompleteListener { task: Task<String?> ->
                    if (!task.isSuccessful) {
                        Timber.d("Failed to get Firebase Instance ID")
                        return@addOnCompleteListener
                    }
                    val result = task.result
                    Timber.tag("OVIA_FIREBASE").d("New install id received: $result")
                    BaseApplication.getInstance().settings.setFirebaseInstallId(result)
                }
        }
    }

    private fun updateLocaleIfEmpty() {
        val locale = BaseApplication.getInstance().settings.getPreferredLocale()
        // A null locale throws here. An empty locale queues UpdateLocaleWorker.
        if (locale!!.isEmpty()) {
            UpdateLocaleWorker.enqueue(applicationContext)
        }
    }

    /**
     * Looked up by container id, so it is whichever fragment the manager currently shows there,
     * added or attached.
     */
    protected val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)

    /**
     * Returns "" when there is no fragment or it has no tag, which popOrFinish treats like the
     * default screen.
     */
    protected val currentTag: String
        get() {
            val currentFragment1 = currentFragment ?: return ""
            return currentFragment1.tag ?: ""
        }

    companion object
}
