package com.dordevan.biometrics

import com.britezo.ovia.viewmodel.ViewModelEvent

/** Secure access without biometrics: the device has no strong biometric sensor enrolled. */
object ChildSelectorContent : ViewModelEvent

/** Secure access with the biometrics row: the device can authenticate with a strong biometric. */
object VerificationScreen : ViewModelEvent
