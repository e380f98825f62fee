package com.dordevan.profile.personalinfo

import com.britezo.ovia.viewmodel.ViewModelEvent

/** The personal-info screen's content event that starts email verification (after the email changed). */
data object Start : ViewModelEvent
