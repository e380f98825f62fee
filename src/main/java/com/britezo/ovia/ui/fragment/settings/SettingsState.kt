/*
 * Holds the settings screen's data: flags fixed at construction, plus Compose snapshot-state
 * fields that SettingsViewModel writes and the screen reads, so each write prompts recomposition.
 */
package com.britezo.ovia.ui.fragment.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.common.collect.ImmutableList
import com.britezo.ovia.model.DeviceAppIcon
import com.britezo.ovia.model.enums.StartWeekOn

internal class SettingsState(
    val deviceAppIcons: ImmutableList<DeviceAppIcon>,
    val showResetAccount: Boolean,
    val hideSubscriptions: Boolean,
    val showHelpLink: Boolean,
) {
    var avatarUrl: String by mutableStateOf("")
    var remindersEnabled: Boolean by mutableStateOf(false)
    /**
     * Stays -1 until SettingsViewModel stores a fetched count; a null count is stored as 0.
     */
    var emailSubscriptionCount by mutableIntStateOf(-1)
    var pushSubscriptionCount by mutableIntStateOf(-1)
    var startWeekOn by mutableStateOf(StartWeekOn.SUNDAY)
    var cycleLength by mutableIntStateOf(-1)
}
