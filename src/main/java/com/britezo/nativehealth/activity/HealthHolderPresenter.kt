/*
 * Decides what the health holder screen shows for a deep link. The view supplies a Uri through
 * openUri and a flag through setRefreshing before start. start either loads the assessment state
 * through an RxJava use case or routes the link directly. Routing looks at the host, path and last
 * path segment and calls one view method. Routes that show a screen set deeplinkHandled, so later
 * start or close calls do nothing. stop refreshes the repository and cancels in-flight Rx and
 * coroutine work.
 */
package com.britezo.nativehealth.activity

import android.net.Uri
import android.text.TextUtils
import com.britezo.nativehealth.domain.model.AssessmentState
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.ui.utils.ProgressShowToggle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import feed.data.DelegatingRepository
import timber.log.Timber
import ud.GetAssessmentDataUseCase

class HealthHolderPresenter @AssistedInject constructor(
    @Assisted private val activityView: HealthHolderView,
    private val getAssessmentData: GetAssessmentDataUseCase,
    private val repository: DelegatingRepository,
    private val restService: IOviaRestService
) : HealthHolderNavigator {

    private var disposable: Disposable? = null

    private var assessmentCheck = false

    private var deeplinkHandled = false

    private var deeplinkUri: Uri? = null

    /**
     * SupervisorJob plus cancelChildren in stop keeps the scope usable after a pause, so launches
     * made after a later resume still run.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Called when the intro screen returns anything but RESULT_OK.
     */
    override fun showProgress() {
        activityView.hideLoading()
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        assessmentCheck = isRefreshing
    }

    override fun openUri(uri: Uri?) {
        deeplinkUri = uri
    }

    /**
     * Called on RESULT_OK from the intro screen; it only routes again if no earlier route set
     * deeplinkHandled.
     */
    override fun close() {
        processDeeplink()
    }

    /**
     * Runs on every resume, so with assessmentCheck true the assessment state is fetched again
     * each time.
     */
    override fun start() {
        if (assessmentCheck) {
            loadAssessmentState()
        } else {
            processDeeplink()
        }
    }

    override fun stop() {
        repository.refresh()
        job.cancelChildren()
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Results are observed on the main thread because both handlers touch the view; success goes
     * to handleAssessmentState and failure to handleAssessmentError.
     */
    private fun loadAssessmentState() {
        activityView.setProgressState(ProgressShowToggle.State.PROGRESS)
        disposable = getAssessmentData.execute(null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                handleAssessmentState(it)
            }, this::handleAssessmentError)
    }

    private fun handleAssessmentState(response: AssessmentState) {
        activityView.setProgressState(ProgressShowToggle.State.CONTENT)
        // An incomplete assessment opens the intro as a first take, and the link is only routed
        // later through close, when that screen returns RESULT_OK.
        if (response.isCompleted) {
            processDeeplink()
        } else {
            activityView.setEnabled(false)
        }
    }

    private fun handleAssessmentError(t: Throwable) {
        Timber.tag(TAG).e(t)
        activityView.showNetworkError()
    }

    private fun processDeeplink() {
        // Retake, pathway requests still in flight and every closing branch leave this flag false.
        if (deeplinkHandled) {
            return
        }

        if (deeplinkUri == null) {
            Timber.tag(TAG).e("Health deeplink data is null")
            activityView.showLoading()
            return
        }

        Timber.tag(TAG).d("Processing health deeplink: $deeplinkUri")

        // A null host becomes an empty string, which fails the host check below.
        val host = deeplinkUri?.host ?: ""
        val path = deeplinkUri?.path ?: ""
        val link = deeplinkUri?.lastPathSegment ?: ""

        // host should be "native-health" or "health-pathways"
        if (host != HOST_INTERNAL && host != HOST_HEALTH_PATHWAYS) {
            Timber.tag(TAG).e("Deeplink host should be $HOST_INTERNAL or $HOST_HEALTH_PATHWAYS, instead: $host")
            activityView.showLoading() // needed to close the activity in case it will be empty
            return
        }

        // check whether a program detail link is coming
        if (path.contains(LINK_PROGRAM_DETAIL)) {

            // isDigitsOnly keeps signs out; an empty id or one above Int.MAX_VALUE gives null.
            val programId = link.takeIf { TextUtils.isDigitsOnly(it) }?.toIntOrNull()
            if (programId != null) {
                activityView.showMessage(programId)
                deeplinkHandled = true
            } else {
                Timber.tag(TAG).e("Badly formatted deeplink. No id provided: $path")
                activityView.showLoading() // needed to close the activity in case it will be empty
            }
            return
        }

        // health pathway part
        if (host == HOST_HEALTH_PATHWAYS || link == HOST_HEALTH_PATHWAYS) {
            scope.launch {
                val response = try {
                    restService.getHealthPathways()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Timber.tag(TAG).e(e)
                    activityView.showNetworkError()
                    return@launch
                }
                val link = response.body()?.healthProfile?.healthPathway?.link
                // Only a successful response whose link is present and empty goes back; a null or
                // non-empty link, or a failed status, shows the pathways fragment with the
                // "source" query value. For example, a 200 with link "" goes back, and a 200 with
                // a null link shows the fragment.
                if (response.isSuccessful && link?.isEmpty() == true) {
                    activityView.hideLoading()
                } else {
                    val source = deeplinkUri?.getQueryParameter("source")
                    activityView.showError(source)
                    deeplinkHandled = true
                }
            }
        } else if (link == DEEPLINK_LINK_ABOUT) {
            activityView.showEmpty()
            deeplinkHandled = true
        } else if (link == DEEPLINK_LINK_RETAKE) {
            activityView.setEnabled(true)
        } else if (link == DEEPLINK_LINK_ENROLLED_PROGRAMS) {
            activityView.showContent()
            deeplinkHandled = true
        } else {
            activityView.showLoading() // needed to close the activity in case it will be empty
        }
    }

    /**
     * Dagger supplies the use case, repository and REST service, and the caller passes only the
     * view.
     */
    @AssistedFactory
    interface PresenterFactory {
        fun create(activityView: HealthHolderView): HealthHolderPresenter
    }


    companion object {
        private const val TAG = "HealthHolderPresenter"
        const val HOST_INTERNAL = "native-health"
        const val HOST_HEALTH_PATHWAYS = "health-pathways"
        /**
         * Also read by the activity to decide the hasActiveCards argument.
         */
        const val LINK_PROGRAM_DETAIL = "program-detail"
        const val DEEPLINK_LINK_ABOUT = "about"
        const val DEEPLINK_LINK_RETAKE = "retake"
        const val DEEPLINK_LINK_ENROLLED_PROGRAMS = "enrolled-programs"
    }
}
