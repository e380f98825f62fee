/*
 * Hosts a health deep link screen. It reads a Uri and an assessment flag from its launch intent
 * and hands both to a presenter built by an injected factory. It then carries out the presenter's
 * view callbacks: it swaps fragments into the secondary container, opens an intro screen for a
 * result, drives a progress and error toggle, or leaves the screen. The presenter is started on
 * every resume and stopped on every pause, and a retry from the error state starts it again.
 */
package com.britezo.nativehealth.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment
import com.dordevan.pathways.HealthPathwaysFragment
import com.britezo.nativehealth.R
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleController
import javax.inject.Inject
import analytics.Analytics
import about.AboutFragment
import health.HealthAssessmentWelcomeFragment
import programs.ProgramDetailsFragment
import loader.ActivityLoader

class HealthHolderActivity : HealthHolderBaseActivity(), HealthHolderView {

  companion object Launcher {
    private const val DEEPLINK_URI = "deeplink_uri"
    private const val ASSESSMENT_CHECK = "assessment_check"

    /**
     * Packs the Uri as a Parcelable extra and the flag as a boolean; onCreate reads them back
     * under the same keys.
     */
    fun createIntent(context: Context, deeplinkUri: Uri, assessmentCheck: Boolean): Intent {
      return Intent(context, HealthHolderActivity::class.java)
        .apply {
          putExtra(DEEPLINK_URI, deeplinkUri)
          putExtra(ASSESSMENT_CHECK, assessmentCheck)
        }
    }

    fun start(context: Context, deeplinkUri: Uri, assessmentCheck: Boolean = true) {
      context.startActivity(createIntent(context, deeplinkUri, assessmentCheck))
    }
  }

  private var progressToggle: ProgressToggleController? = null

  /**
   * Must be set before onCreate reaches the create call, or lateinit access throws
   * UninitializedPropertyAccessException.
   */
  @Inject
  lateinit var presenterFactory: HealthHolderPresenter.PresenterFactory

  private var presenter: HealthHolderNavigator? = null

  /**
   * Registered as a field initializer, which meets the AndroidX rule that registration happens
   * before the activity is started.
   */
  private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    handleResult(it)
  }

  private fun setContent() {
    setContentView(R.layout.activity_health_holder)
  }

  private fun startPresenter() {
    presenter?.start()
  }

  private fun showFragment(fragment: Fragment) {
    supportFragmentManager.beginTransaction()
      .replace(R.id.secondary, fragment).commit()
  }

  /**
   * RESULT_OK makes the presenter re-run its deep link routing; any other result, including a
   * cancel, sends it through showProgress, which calls hideLoading and so onBackPressed here.
   */
  private fun handleResult(result: ActivityResult) {
    if (result.resultCode == RESULT_OK) {
      presenter?.close()
    } else {
      presenter?.showProgress()
    }
  }

  fun showErrorMessage(msg: String) {
    progressToggle?.apply {
      errorMessage = msg
      state = ProgressShowToggle.State.ERROR
    }
  }

  override fun showNetworkError() {
    showErrorMessage(NetworkUtils.getGeneralizedErrorMessage(this))
  }

  /**
   * The presenter calls this when a link cannot be routed, so the activity finishes rather than
   * stay empty.
   */
  override fun showLoading() {
    finish()
  }

  override fun hideLoading() {
    onBackPressed()
  }

  override fun showMessage(moduleId: Int) {
    showFragment(ProgramDetailsFragment.getInstance(moduleId))
  }

  override fun showEmpty() {
    showFragment(AboutFragment())
  }

  override fun showError(source: String?) {
    showFragment(HealthPathwaysFragment.newInstance(source))
  }

  override fun onBackPressed() {
    // Requires a parent activity to be declared for this activity, since the non-null assertion
    // throws otherwise.
    val upIntent = supportParentActivityIntent!!
    if (
      NavUtils.shouldUpRecreateTask(this, upIntent)
      || isTaskRoot
    ) {
      upIntent.apply {
        // Rebuild the parent back stack when this activity is not part of the
        // app's task or is the root of its task.
        addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        TaskStackBuilder.create(this@HealthHolderActivity)
          .addNextIntentWithParentStack(upIntent)
          // Navigate up to the closest parent
          .startActivities()
      }
    } else {
      // Otherwise simply go back.
      super.onBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // API 33 and above use the typed overload; older versions use the untyped call with a safe
    // cast, so a missing or non-Uri extra gives null.
    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      intent.getParcelableExtra(DEEPLINK_URI, Uri::class.java)
    } else {
      intent.getParcelableExtra<Parcelable>(DEEPLINK_URI) as? Uri
    }

    // True only when a path exists and lacks the program-detail segment; for example, "/about"
    // gives true, while "/program-detail/42" or a null Uri gives false.
    val hasActiveCards = uri?.path?.contains(HealthHolderPresenter.LINK_PROGRAM_DETAIL)?.not() == true
    ActivityLoader.load(this, hasActiveCards, ::setContent)

    presenter = presenterFactory.create(this)
    presenter?.apply {
      // A missing extra defaults to true, so start checks the assessment before routing.
      setRefreshing(intent.getBooleanExtra(ASSESSMENT_CHECK, true))
      openUri(uri)
    }
    // The toggle is created here, but the presenter first starts in onResume, after onCreate, so
    // its progress calls find it set.
    progressToggle = ProgressToggleController(this, findViewById(R.id.primary))
    progressToggle?.setOnRetry {
      startPresenter()
    }

  }

  override fun onPause() {
    super.onPause()
    presenter?.stop()
  }

  override fun onResume() {
    super.onResume()
    presenter?.start()
  }

  override fun showContent() {
    showFragment(HealthAssessmentWelcomeFragment())
  }


  /**
   * Launches through resultLauncher so that the outcome returns to handleResult;
   * createIntentWithArguments must return non-null for the assertion to pass.
   */
  override fun setEnabled(isRetake: Boolean) {
    // Opens the health assessment intro screen, for a first take or a retake
    Analytics.trackEvent("NativeHealthAssessmentWelcomeShown")
    val arguments = Bundle().apply {
      putBoolean("IsRetake", isRetake)
    }
    val intent = BaseFragmentHolderActivity.createIntentWithArguments(
      this,
      "HealthAssessmentIntro",
      arguments
    )
    resultLauncher.launch(intent!!)
  }

  override fun setProgressState(state: ProgressShowToggle.State) {
    progressToggle?.state = state
  }
}
