/*
 * Renders a form error summary that fades and expands into view, exposes its title, subtitle and
 * every error to accessibility services as one assertive live-region description, and can take
 * keyboard focus once shown. Callers own the visibility transition state and a focus flag. When
 * the flag is true and the state is settled as shown, the next composition requests focus on the
 * summary column and clears the flag. An optional BringIntoViewRequester sits on the top spacer so
 * callers can scroll the summary's top into view. Two wrappers forward to the main composable, one
 * without a requester and one with form-specific parameter names.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.dordevan.branding.theme.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.foundation.focusGroup
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import androidx.compose.ui.res.stringResource
import app.resources2.AppStrings

/**
 * Main implementation: the caller drives showing and hiding through visibleState, and asks for
 * focus by setting focusRequested to true.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ErrorSummary(
    errors: List<String>,
    focusRequested: MutableState<Boolean>,
    visibleState: MutableTransitionState<Boolean>,
    requester: BringIntoViewRequester?,
    modifier: Modifier = Modifier,
    title: String = stringResource(AppStrings.errorSummaryTitle),
    subtitle: String = stringResource(AppStrings.errorSummarySubtitle),
) {
    Column {
        // The gap height follows currentState rather than targetState, so it reflects the settled
        // visibility. The requester is attached here, so bringing it into view scrolls to the
        // spacer above the box.
        val spacerMod = Modifier.height(
            if (visibleState.currentState) AppDimens.summaryTopSpacingShown() else AppDimens.summaryTopSpacingHidden()
        ).let { if (requester != null) it.bringIntoViewRequester(requester) else it }
        Spacer(
            modifier = spacerMod
        )
        // Remembered so the same requester stays bound to the summary column across recompositions
        // and can be used by the focus check at the end.
        val focusRequester = remember { FocusRequester() }
        // The box fades and expands in over 350 ms, but with ExitTransition.None it disappears at
        // once when hidden.
        AnimatedVisibility(
            visibleState = visibleState,
            enter = fadeIn(tween(350)) + expandVertically(tween(350)),
            exit = ExitTransition.None,
        ) {
            val verticalPadding: Dp = AppDimens.verticalPadding()

            // The row merges its children's semantics and forms one focus group, so the red bar
            // and text are reached and read as one element.
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .background(ThemeColors.errorBackground())
                    .semantics(mergeDescendants = true) { }
                    .focusGroup(),
            ) {
                VerticalDivider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(AppDimens.spacingSmall()),
                    width = AppDimens.spacingSmall(),
                    color = ThemeColors.errorColor(),
                )
                // This column is both the focus target and the carrier of the combined spoken
                // description, so focusing it announces the whole summary.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = AppDimens.horizontalPadding(), vertical = verticalPadding)
                        .focusRequester(focusRequester)
                        .focusable()
                        .semantics { setErrorSemantics(title, subtitle, errors) },
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.padding(bottom = AppDimens.spacingSmall()),
                        color = ThemeColors.errorColor(),
                        fontWeight = FontWeight.Bold,
                        fontSize = AppDimens.titleFontSize(),
                    )

                    Text(
                        text = subtitle,
                        modifier = Modifier.padding(bottom = AppDimens.spacingSmall()),
                        fontSize = AppDimens.bodyFontSize(),
                    )

                    // Each error is drawn as a bullet row. Its semantics are cleared because the
                    // text is already part of the column's contentDescription and would otherwise
                    // be read twice.
                    errors.forEach { error ->
                        Row(
                            modifier = Modifier.padding(
                                vertical = AppDimens.itemVerticalPadding()
                            ),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The bullet is decorative and is kept out of the accessibility tree.
                            Text(
                                text = "•",
                                modifier = Modifier
                                    .padding(end = AppDimens.verticalPadding())
                                    .clearAndSetSemantics { })

                            Text(
                                text = error,
                                modifier = Modifier.clearAndSetSemantics { },
                                fontSize = AppDimens.bodyFontSize(),
                                lineHeight = AppDimens.lineHeightItem(),
                            )
                        }
                    }
                }
            }
        }
        // Move focus to the summary once it is fully shown and focus was asked for
        if (visibleState.currentState && visibleState.targetState && focusRequested.value) {
            // The flag is cleared before focus is requested, so later recompositions do not keep
            // pulling focus back to the summary.
            focusRequested.value = false
            // An IllegalStateException from requestFocus, for example when the requester is not
            // yet attached to a node, is swallowed instead of crashing composition.
            try { focusRequester.requestFocus() } catch (e: IllegalStateException) { }
        }
    }
}

/**
 * Same summary without a scroll requester, so null is passed through and the spacer gets no
 * bringIntoViewRequester.
 */
@Composable
fun ErrorSummary(
    errors: List<String>,
    focusRequested: MutableState<Boolean>,
    visibleState: MutableTransitionState<Boolean>,
    modifier: Modifier = Modifier,
    title: String = stringResource(AppStrings.errorSummaryTitle),
    subtitle: String = stringResource(AppStrings.errorSummarySubtitle),
) = ErrorSummary(errors, focusRequested, visibleState, null, modifier, title, subtitle)

/**
 * Builds the spoken text with joinToString's default ", " separator. For example, title "T",
 * subtitle "S" and errors ["a", "b"] give "T, S, a, b". The assertive live region means changes to
 * it are announced by interrupting current speech.
 */
private fun SemanticsPropertyReceiver.setErrorSemantics(title: String, subtitle: String, errors: List<String>) {
    contentDescription = (listOf(title, subtitle) + errors).joinToString()
    liveRegion = LiveRegionMode.Assertive
}

/**
 * ErrorSummary under the name and parameter names the profile and health-plan forms use; the
 * requester, when given, is scrolled into view with the summary.
 */
@Composable
fun ErrorSummaryWithRequester(
    errors: List<String>,
    errorsReceivedFocus: MutableState<Boolean>,
    slideAnimTransitionState: MutableTransitionState<Boolean>,
    errorsBringIntoViewRequester: BringIntoViewRequester? = null,
    modifier: Modifier = Modifier,
) = ErrorSummary(errors, errorsReceivedFocus, slideAnimTransitionState, errorsBringIntoViewRequester, modifier)
