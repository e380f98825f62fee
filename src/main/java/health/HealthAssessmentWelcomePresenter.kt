package health

import com.britezo.nativehealth.domain.model.AssessmentState
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import mvp.BasePresenter
import timber.log.Timber
import ud.GetAssessmentDataUseCase

/**
 * The health welcome screen's presenter: on start it reads the health assessment's state, and
 * while the assessment is not complete it has the screen open the assessment intro.
 */
class HealthAssessmentWelcomePresenter @AssistedInject constructor(
    @Assisted private val view: ChildHealthConditionsViewModel,
    private val getAssessmentData: GetAssessmentDataUseCase
) : BasePresenter {

    private var disposable: Disposable? = null

    override fun start() {
        disposable = getAssessmentData.execute(null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onAssessmentState) { Timber.tag(TAG).e(it) }
    }

    override fun stop() {
        disposable?.dispose()
    }

    private fun onAssessmentState(state: AssessmentState) {
        if (!state.isCompleted) {
            view.showNativeWelcome()
        }
    }

    private companion object {
        const val TAG = "HealthWelcomePresenter"
    }
}
