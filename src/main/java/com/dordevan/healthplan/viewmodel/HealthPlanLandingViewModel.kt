package com.dordevan.healthplan.viewmodel

import androidx.lifecycle.viewModelScope
import app.insurance.PartnerCoverage
import com.dordevan.healthplan.data.repository.HealthPlanLandingRepository
import com.dordevan.healthplan.data.repository.HealthPlanLandingRepository.MembershipStatus
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.ovia.viewmodel.ViewModelEvent
import javax.inject.Inject

/** The landing page's content for a user without confirmed health-plan benefits. */
data object Unconfirmed : ViewModelEvent

/** The landing page's content for a consumer whose benefits are confirmed. */
class Confirmed(val data: PartnerCoverage) : ViewModelEvent

/** The landing page's content for a plus member. */
class PlusMember(val data: PartnerCoverage) : ViewModelEvent

/** Any other membership: the landing page opens the health plan form instead. */
data object Other : ViewModelEvent

/** The dialog asked for before the health plan form is launched. */
data object LaunchConfirmationDialog

/**
 * The health-plan landing page: loads the user's membership and shows the matching content
 * (UiState.ShowContent of Unconfirmed, Confirmed, PlusMember or Other); a launch asks for
 * confirmation in a dialog first.
 */
class HealthPlanLandingViewModel @Inject constructor(
    private val repository: HealthPlanLandingRepository,
) : AbstractViewModel() {

    /** Loads the membership again; the page calls it on every resume. */
    fun refresh() {
        launchRequest(viewModelScope) {
            _uiState.value = UiState.Loading
            val content = when (repository.fetchMembershipStatus()) {
                MembershipStatus.UNCONFIRMED -> Unconfirmed
                MembershipStatus.CONFIRMED -> Confirmed(repository.fetchPartnerCoverage())
                MembershipStatus.PLUS_MEMBER -> PlusMember(repository.fetchPartnerCoverage())
                MembershipStatus.OTHER -> Other
            }
            _uiState.value = UiState.ShowContent(content)
        }
    }

    /** Get started, update information and the coverage launch: confirm before opening the form. */
    fun onLaunchClicked() {
        _dialogState.value = ChildProfileDialogState.Show(LaunchConfirmationDialog)
    }
}
