/*
 * Shows a Compose settings screen for choosing the weekday a week starts on. The screen follows
 * the view model's uiState: Loading shows a spinner, Error shows an error screen whose retry calls
 * viewModel.retry(), and ShowContent draws a row of day buttons above a primary button. Tapping a
 * day calls viewModel.selectDay with the form field and that day. The primary button and the
 * back-press callback both call viewModel.retry(). A DataSavedEvent draws the same content,
 * wrapped by dataSaved together with its saved value.
 */
package com.britezo.ovia.ui.fragment.settings.startweekon

import android.os.Bundle
import android.view.View
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.viewModels
import java.time.format.TextStyle
import java.util.Locale
import app.resources.StringRes
import app.torrera.ErrorScreen
import errordialog.ErrorMessageFactory
import strings.formatDisplayName
import loader.ActivityLoader
import ui.settings.common.dataSaved
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSavedEvent
import com.britezo.ovia.ui.fragment.settings.settingsinput.ModelEvent
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState

class StartWeekOnFragment : StartWeekOnFragmentBase() {

    /**
     * Scoped to this fragment and created lazily on first access, so it survives configuration
     * changes together with the fragment.
     */
    val viewModel: StartWeekOnViewModel by viewModels()

    @Composable
    override fun ComposableContent() {
        StartWeekOnScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call leaves the title unchanged when the fragment is not attached to an
        // activity.
        activity?.title = getString(StringRes.start_week_on_title)
        // The callback is registered with this fragment as owner, so a back press runs
        // viewModel.retry() rather than a plain back navigation.
        ActivityLoader.addOnBackPressedCallback(requireActivity(), this) {
            viewModel.retry()
        }
    }

    override fun getScreenName(): String {
        return "StartWeekOnFragment"
    }

    @Composable
    fun StartWeekOnScreen() {
        // Collecting the StateFlow recomposes this screen whenever the view model emits a new
        // UiState.
        val uiState by viewModel.uiState.collectAsState()
        when (uiState) {
            is UiState.ShowContent -> {
                // uiState is a delegated property, so Kotlin cannot smart-cast it and the explicit
                // cast is needed to reach type.
                when (val type = (uiState as UiState.ShowContent).type) {
                    is ModelEvent -> {
                        // The cast throws if the event carries a model of any other class.
                        Content(type.model as StartWeekOnModel)
                    }

                    is DataSavedEvent -> {
                        // The content is passed to dataSaved as a lambda, so dataSaved decides how
                        // it appears alongside the saved result.
                        dataSaved(type.saved, requireActivity()) {
                            Content(type.model as StartWeekOnModel)
                        }
                    }
                }
            }

            is UiState.Error -> {
                // The message is built from the current Compose context, not from details of the
                // failure.
                val errorMessage = ErrorMessageFactory.create(LocalContext.current)
                ErrorScreen(error = errorMessage, onRetryClick = { viewModel.retry() })
            }

            is UiState.Loading -> {
                progressIndicator()
            }
        }
    }

    @Composable
    private fun Content(model: StartWeekOnModel) {
        // The day selector is placed above the confirm button in a single vertical stack.
        Column {
            DaysOfWeekButtons(model.formField)
            PrimaryButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.screenPadding()),
                text = stringResource(StringRes.start_week_on_button),
                onClick = { viewModel.retry() }
            )
        }
    }

    @Composable
    private fun DaysOfWeekButtons(formField: FormField<*>) {
        // The same side padding is reused as the horizontal inset of the row.
        val selectorSpacing = AppDimens.sidePadding()
        // selectableGroup lets accessibility services treat the day buttons as one radio group.
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .selectableGroup()
                .fillMaxWidth()
                .padding(vertical = AppDimens.screenPadding(), horizontal = selectorSpacing)
        ) {
            // The order of StartWeekOn.entries fixes both the button order and the index that
            // picks each shape.
            StartWeekOn.entries.forEachIndexed { index, item ->
                val accessibility = formatDisplayName(
                    item.day.getDisplayName(TextStyle.FULL, Locale.getDefault())
                )
                // Only the first and third buttons get rounded outer corners
                val shape = when (index) {
                    // Index 0 rounds its left corners with the outer radius, and index 2 mirrors
                    // this on the right. Index 1 and any later index fall back to the theme's
                    // small shape.
                    0 -> RoundedCornerShape(
                            topStart = AppDimens.outerCornerRadius(),
                            topEnd = AppDimens.innerCornerRadius(),
                            bottomStart = AppDimens.outerCornerRadius(),
                            bottomEnd = AppDimens.innerCornerRadius()
                        )
                    2 -> RoundedCornerShape(
                            topStart = AppDimens.innerCornerRadius(),
                            topEnd = AppDimens.outerCornerRadius(),
                            bottomStart = AppDimens.innerCornerRadius(),
                            bottomEnd = AppDimens.outerCornerRadius()
                        )
                    else -> MaterialTheme.shapes.small
                }

                // Selected and unselected buttons swap the accent and surface colors, and the
                // change animates rather than jumping.
                val contentColor by animateColorAsState(
                    targetValue = if (item == formField.selected()) {
                        ThemeColors.surfaceColor()
                    } else {
                        ThemeColors.accentColor()
                    },
                    label = "startOfWeek-content-color"
                )

                val backgroundColor by animateColorAsState(
                    targetValue = if (item == formField.selected()) {
                        ThemeColors.accentColor()
                    } else {
                        ThemeColors.surfaceColor()
                    },
                    label = "startOfWeek-background-color"
                )

                // formField is star-projected, so selected() is compared with the enum item by
                // equality.
                val selected = formField.selected() == item

                // Both the button click and the selectable click call selectDay with the same
                // arguments, so either way of activating the button selects that day.
                OutlinedButton(
                    onClick = { viewModel.selectDay(formField, item) },
                    modifier = Modifier
                        .selectable(
                            selected = selected,
                            role = Role.RadioButton,
                            onClick = { viewModel.selectDay(formField, item) }
                        )
                        .fillMaxWidth()
                        .weight(1f)
                        .semantics(mergeDescendants = false) {
                            // The localized full day name becomes the button's spoken description.
                            contentDescription = accessibility
                        },
                    shape = shape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = backgroundColor,
                        contentColor = contentColor
                    ),
                    border = BorderStroke(AppDimens.borderWidth(), ThemeColors.accentColor()),
                    contentPadding = PaddingValues(vertical = AppDimens.buttonPadding())
                ) {
                    // clearAndSetSemantics removes the label's own text from the semantics tree,
                    // so a screen reader speaks the day name once, from the button.
                    Text(
                        text = accessibility,
                        modifier = Modifier
                            .padding(vertical = AppDimens.textPadding())
                            .clearAndSetSemantics {},
                        color = contentColor,
                        fontSize = AppDimens.bodyTextSize(),
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTypography.fontFamily()
                    )
                }
            }
        }
    }

    companion object
}
