package com.dordevan.coaching.ui.startconversation

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import kotlinx.coroutines.flow.FlowCollector

// Invokes onTap for every press emitted by an interaction source.
internal class TapCollector(private val onTap: () -> Unit) :
    FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        // Only the initial press counts, so each tap calls onTap once.
        if (value is PressInteraction.Press) onTap()
    }
}
