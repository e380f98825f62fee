/*
 * Sends an invitation code to the server and publishes the outcome through stateFlow, which starts
 * as ShowContent holding InitialState. submit sets Loading first, then runs the request on
 * viewModelScope inside launchRequest. A successful response becomes ShowContent with a
 * SuccessfulInvitation carrying the body. Any other response becomes Error with its HTTP code and
 * message.
 */
package com.britezo.parenting.ui.onboarding

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.services.network.ParentingRestService
import kotlinx.coroutines.launch

class OnboardingInvitationViewModel(
    private val restService: ParentingRestService
) : AbstractViewModel(UiState.ShowContent(InitialState.INSTANCE)) {

    var isSubmitting by mutableStateOf(false)
    var invitationCode by mutableStateOf("")

    /**
     * Sends the argument it is given, not the invitationCode property.
     */
    fun submit(invitationCode: String) {
        stateFlow.value = UiState.Loading

        viewModelScope.launch {
            launchRequest(this) {
                val response = restService.authenticateWithCode(invitationCode)

                stateFlow.value = if (response.isSuccessful) {
                    UiState.ShowContent(SuccessfulInvitation(response.body()))
                } else {
                    UiState.Error(RestError(response.code(), response.message()))
                }
            }
        }
    }
}
