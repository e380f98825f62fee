/*
 * Pairs a subscriber with whether the viewing user is admin and is that subscriber.
 */
package com.britezo.parenting.ui.fragments.profile.childadminprofile

import com.britezo.parenting.services.network.model.ChildSubscriber

class ChildAdminProfileModel(
    val subscriber: ChildSubscriber,
    val isAdmin: Boolean,
    val isCurrentUser: Boolean,
)
