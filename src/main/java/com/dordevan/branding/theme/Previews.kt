/*
 * Builds a scrollable demo screen of the branding components, using local state to make each
 * input, toggle and dialog interactive. Showcase owns a progress flag that a button or the alert
 * dialog's confirm can set. While the flag is set, the whole screen is replaced by a progress
 * indicator, and an effect clears the flag after four seconds. Because the screen returns early
 * while the flag is set, every state remembered below that return leaves composition and starts
 * again from its initial value once the indicator goes away.
 */
package com.dordevan.branding.theme

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dordevan.branding.theme.views.LabeledValue
import com.dordevan.branding.theme.views.AccentPaleHeading
import com.dordevan.branding.theme.views.Divider
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.HorizontalSwitch
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.PrimaryCheckbox
import com.dordevan.branding.theme.views.PrimaryRadioButton
import com.dordevan.branding.theme.views.AlertDialog

import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.delay

/**
 * The info icon of the showcase heading.
 */
@Composable
internal fun iconPreview() {
    Icon(Icons.Filled.Info, "", Modifier.size(20.dp), tint = ThemeColors.getColor18())
}

/**
 * Entry point of the demo; all of its state is local and remembered, so it takes no parameters and
 * reports nothing to callers.
 */
@Composable
internal fun Showcase() {
    var progress by remember { mutableStateOf(false) }

    // Hide the progress indicator again after a short delay
    LaunchedEffect(progress) {
        // The effect is keyed on the flag, so it restarts on every change; when the flag becomes
        // false the new run does nothing, and any delay still pending from the earlier run is
        // cancelled.
        if (progress) {
            delay(4_000)
            progress = false
        }
    }

    // Returning here skips composing everything below, which discards the dialog flags, text,
    // dropdown choice and toggles remembered after this point.
    if (progress) {
        ProgressIndicator()
        return
    }

    // Declared after the early return, so both dialogs start closed again once the progress
    // indicator has been shown.
    var showInfoDialog by remember { mutableStateOf(false) }
    var showAlertDialog by remember { mutableStateOf(false) }

    Column(
        Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AccentPaleHeading(
            text = "Jetpack compose design showcase",
            content = {
                IconButton(onClick = { showInfoDialog = true }) { iconPreview() }
            }
        )

        Column(
            Modifier.padding(horizontal = AppDimens.horizontalPadding(), vertical = AppDimens.verticalPadding()),
            verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing()),
            horizontalAlignment = Alignment.Start
        ) {
            val errorList = listOf(
                "Provide a valid email address",
                "Provide a valid phone number that is at least 7 digits long"
            )

            // Passed to ErrorSummary as state holders rather than plain values; both start true.
            val isSubmitted = remember { mutableStateOf(true) }
            val shouldUpdate = remember { MutableTransitionState(true) }

            ErrorSummary(
                errors = errorList,
                focusRequested = isSubmitted,
                visibleState = shouldUpdate
            )

            Text("Try pressing the info button or the submit button for more!")

            Divider()

            // Seeded with a sample name and updated from the field's change callback, so typed
            // text is kept across recompositions.
            var firstName: String by remember { mutableStateOf("Nicole") }

            PrimaryTextField(
                value = firstName,
                label = "First name",
                modifier = Modifier.fillMaxWidth(),
                onValueChange = { firstName = it }
            )

            // Shows the error styling with a fixed null value and a hint; no change handler is
            // given here.
            PrimaryTextField(
                value = null,
                label = "First name",
                modifier = Modifier.fillMaxWidth(),
                isError = true,
                hint = "Please provide a valid first name"
            )

            // Shared by both dropdowns below, so a choice made in either one shows up in both.
            var selectedOption: String by remember { mutableStateOf("Select") }
            val options = persistentListOf(LabeledValue("One", 1), LabeledValue("Two", 2), LabeledValue("Three", 3))

            // Maps the chosen id back to its label, for example 2 gives "Two"; an id with no match
            // gives an empty string. The lambda is remembered per options value, which compares by
            // content.
            val selectByValue = remember(options) {
                { id: Int ->
                    selectedOption = options.firstOrNull { it.value == id }?.name
                        ?: ""
                }
            }
            DropdownMenu(
                items = options,
                value = selectedOption,
                label = "Dropdown",
                modifier = Modifier.fillMaxWidth(),
                onItemChangedListener = { selectByValue(it.toInt()) }
            )

            // Performs the same id-to-name lookup as selectByValue and writes into the same
            // selectedOption.
            val selectByName = remember(options) {
                { id: Int ->
                    selectedOption = options.firstOrNull { it.value == id }?.name
                        ?: ""
                }
            }
            DropdownMenu(
                items = options,
                value = selectedOption,
                label = "Dropdown",
                modifier = Modifier.fillMaxWidth(),
                isError = true,
                errorText = "Please choose a value",
                onItemChangedListener = { selectByName(it.toInt()) }
            )

            var checked by remember { mutableStateOf(false) }
            // Stores whatever checked value the checkbox reports.
            PrimaryCheckbox("Primary checkbox", checked) {
                checked = it
            }

            var isSelectedRadioButton by remember { mutableStateOf(false ) }

            // Flips the stored flag on every change callback and ignores any value the callback
            // passes.
            PrimaryRadioButton(
                label = "Primary radio button",
                selected = isSelectedRadioButton,
                onValueChange = { isSelectedRadioButton = !isSelectedRadioButton}
            )

            var checkedSwitch by remember { mutableStateOf(false) }
            HorizontalSwitch(
                checked = checkedSwitch,
                onCheckChanged = { checkedSwitch = it },
                label = "Horizontal switch"
            )

            // Only opens the alert dialog; the progress indicator is started later from that
            // dialog's confirm action.
            PrimaryButton(
                text = "Alert dialog",
                modifier = Modifier
                    .padding(horizontal = AppDimens.buttonHorizontalPadding(), vertical = 10.dp)
                    .fillMaxWidth()
            ) { showAlertDialog = true }

            // Starts the progress indicator directly, so the screen is replaced for four seconds.
            InverseButton(
                text = "Progress indicator",
                modifier = Modifier
                    .padding(horizontal = AppDimens.buttonHorizontalPadding(), vertical = 10.dp)
                    .fillMaxWidth()
            ) { progress = true }


            // Opened from the heading's icon button and closed only through its dismiss callback.
            if (showInfoDialog) {
                AlertDialog(
                    text = "This is a place where you can see the existing jetpack compose " +
                            "components or test things out while developing\n\n" +
                            "To see the components in app themed colors, go to the debug package " +
                            "class com.britezo.[app].compose.Previews.kt",
                    title = "Info",
                    onDismiss = { showInfoDialog = false }
                )
            }

            // Confirming sets progress but does not close this dialog itself; the early return
            // then discards showAlertDialog, so the dialog is gone when the screen comes back.
            if (showAlertDialog) {
                AlertDialog(
                    text = "Click OK to preview the progress indicator",
                    dismissText = "Cancel",
                    onConfirm = { progress = true },
                    onDismiss = { showAlertDialog = false }
                )
            }
        }
    }
}
