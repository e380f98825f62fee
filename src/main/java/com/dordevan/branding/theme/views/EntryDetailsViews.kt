package com.dordevan.branding.theme.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.dordevan.branding.theme.AppDimens

// The comment field and loading screen of the entry details screen, built on the shared views.

/** A one-line comment field with a send button; onSend runs on the button. */
@Composable
fun CommentInput(
    value: String,
    label: String,
    onValueChange: (String) -> Unit,
    onSend: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = FocusRequester(),
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(AppDimens.spacingSmall),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PrimaryTextField(
            value = value,
            label = label,
            modifier = Modifier.weight(1f),
            textFieldModifier = Modifier.focusRequester(focusRequester),
            onValueChange = onValueChange,
            singleLine = true,
        )
        IconButton(onClick = onSend) {
            Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = label)
        }
    }
}

/** The whole screen loading. */
@Composable
fun FullScreenLoading(modifier: Modifier = Modifier) = LoadingScreen(modifier)
