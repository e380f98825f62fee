/*
 * Single-value event carrying an optional string, typed as both view-model contract and event.
 */
package com.britezo.ovia.ui.activity

import com.britezo.ovia.viewmodel.ViewModelContract
import com.britezo.ovia.viewmodel.ViewModelEvent

data class ResetSuccessDialog(val value: String?) : ViewModelContract, ViewModelEvent
