/*
 * Welcome fragment for the health assessment that gets its presenter factory injected in onAttach
 * and starts the presenter at most once per start/stop cycle, tracked by the started flag. The
 * presenter is started from onResume or from a request-22 result. showNativeWelcome opens an intro
 * screen through resultLauncher, and a non-OK result sends the user back instead of starting.
 * While its view exists, the fragment zeroes the decor view's padding on each insets pass and
 * restores the saved bottom padding in onDestroyView.
 */
package health

import adapter.ViewHolderFactory
import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import dagger.hilt.internal.GeneratedComponentManager
import healthres.HealthStrings
import welcome.WelcomeAdapter

class HealthAssessmentWelcomeFragment : BasePresenterFragment<HealthAssessmentWelcomePresenter>(),
    ChildHealthConditionsViewModel {
    /**
     * Registered when the fragment is constructed, as the result API requires. A non-OK result
     * marks the presenter as started so onResume will not start it, then posts a back press to the
     * view's queue, which does nothing if there is no view.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) {
            started = true
            view?.post { requireActivity().onBackPressed() }
        }
    }

    /**
     * True once the presenter was started in the current start/stop cycle, and cleared in onStop
     * so the next onResume can start it again.
     */
    private var started = false

    /**
     * createPresenter reads this, so onAttach must inject it before the presenter is created.
     */
    lateinit var presenterFactory: HealthAssessmentWelcomePresenterFactory.Factory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ((context.applicationContext as GeneratedComponentManager<*>).generatedComponent()
            as HealthAssessmentWelcomeInjector).inject(this)
    }

    override fun onActivityResult(requestCode: Int, result: Intent?) {
        when (requestCode) {
            // For request code 22, starts the presenter unless it was already started in this
            // cycle.
            22 -> {
                if (!started) {
                    started = true
                    presenter?.apply { start() }
                }
            }
        }
    }

    override fun createAdapter(): ViewHolderFactory = WelcomeAdapter(this)

    /**
     * Tracks the shown event, then opens the intro screen through resultLauncher so its result
     * arrives in that callback.
     */
    override fun showNativeWelcome() {
        Analytics.track(EVENT_SHOWN)
        val intent = BaseFragmentHolderActivity.createIntent(
            requireContext(),
            "HealthAssessmentIntro"
        )
        resultLauncher.launch(intent)
    }

    override fun createPresenter(): HealthAssessmentWelcomePresenter = presenterFactory.create(this)

    /**
     * Decor view bottom padding captured before this screen clears it, and restored in
     * onDestroyView.
     */
    private var savedPaddingBottom: Int = 0

    override fun onResume() {
        super.onResume()
        arguments?.let {
            // Future-parent entries wait until settings are updated, and returning here leaves
            // started false so a later onResume can still start the presenter.
            if (it.getBoolean("is_future_parent", false) && !appPreferences.isSettingsUpdated) {
                return
            }
        }
        if (!started) {
            started = true
            presenter?.apply { start() }
        }
    }

    override fun onStart() {
        super.onStart()
        requireActivity().setTitle(HealthStrings.recommended)
    }

    override fun onStop() {
        super.onStop()
        // Lets the next onResume or request-22 result start the presenter again.
        started = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedPaddingBottom = requireActivity().window.decorView.paddingBottom
        // Each insets pass zeroes every side of the decor view's padding and returns the insets
        // unchanged for the children.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView) { decorView, insets ->

            decorView.setPadding(0, 0, 0, 0)

            insets
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Revert adjusting inset presence for this screen
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView, null)
        // Only the bottom padding is restored, and the other sides stay zero.
        requireActivity().window.decorView.setPadding(0, 0, 0, savedPaddingBottom)
    }

    companion object {
        private const val EVENT_SHOWN = "NativeHealthAssessmentWelcomeShown"
    }
}
