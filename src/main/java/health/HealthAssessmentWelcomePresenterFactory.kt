package health

import dagger.assisted.AssistedFactory

/** Makes the health welcome screen's presenter for its view. */
object HealthAssessmentWelcomePresenterFactory {
    @AssistedFactory
    interface Factory {
        fun create(view: ChildHealthConditionsViewModel): HealthAssessmentWelcomePresenter
    }
}
