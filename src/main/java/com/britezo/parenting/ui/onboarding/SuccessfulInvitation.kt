/*
 * Event carrying the details from a successful invitation request; details may be null.
 */
package com.britezo.parenting.ui.onboarding

import com.britezo.ovia.viewmodel.ViewModelEvent
import com.britezo.parenting.services.network.model.InvitationDetails

data class SuccessfulInvitation(
    val details: InvitationDetails?
) : ViewModelEvent
