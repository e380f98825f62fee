/*
 * Renders the third stage of a health plan form as one vertical column: dividers, an optional
 * congratulations block, an error summary, optional security, data sharing and HIPAA switches, a
 * terms switch and a primary button. HealthPlanStageThreeForm reads stageData.config to choose
 * which sections appear. Each switch reports changes upward through onFormChange along with the
 * FormField it edits. Error display is driven by remembered state: a LaunchedEffect keyed on the
 * error id list toggles the summary's visibility, sets its focus flag and scrolls a small anchor
 * into view. The file-level opt-in covers the experimental bring-into-view API used for that
 * scroll.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.dordevan.healthplan.composable

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.HorizontalSwitch
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.Divider as divider
import com.dordevan.branding.theme.views.Heading as heading
import com.dordevan.branding.theme.views.TextRequiredFields as textRequiredFields
import com.dordevan.branding.theme.views.WhatsThisInfoTextLink as whatsThisInfoTextLink
import com.dordevan.healthplan.HealthPlanStyleIds
import com.dordevan.healthplan.viewmodel.HealthPlanStageThreeData
import com.britezo.ovia.utils.PhraseLinkifierCompose
import com.britezo.ovia.viewmodel.FormField

/**
 * Shows the security heading, description, on/off switch and a "what's this" link. Unlike the
 * other switches, it writes the new value into the FormField itself before reporting the change.
 */
@Composable
private fun SecuritySection(
    formField: FormField<*>,
    onSecondaryClick: () -> Unit,
    onSecuritySwitchOn: () -> Unit,
    onSwitchChanged: (FormField<*>, Boolean) -> Unit
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        heading(
            text = stringResource(HealthPlanStyleIds.securitySectionTitle),
            modifier = Modifier,
            textStyle = ThemeColors.sectionHeadingStyle(),
            color = ThemeColors.sectionHeadingColor()
        )

        Text(
            text = stringResource(HealthPlanStyleIds.securitySectionDescription),
            modifier = Modifier.padding(
                start = AppDimens.sectionStartPadding(),
                top = AppDimens.sectionStartPadding(),
                end = AppDimens.textEndPadding(),
            )
        )

        // The cast requires the field to hold a non-null Boolean; a null or other type throws here
        // during composition.
        HorizontalSwitch(
            checked = formField.value as Boolean,
            onCheckChanged = { enabled ->
                if (enabled) {
                    // Runs only when the switch turns on, and before the field is updated and
                    // reported. Turning the switch off only updates the field and reports the
                    // change.
                    onSecuritySwitchOn.invoke()
                }
                formField.updateValue(enabled)
                onSwitchChanged(formField, enabled)
            },
            modifier = Modifier.padding(
                start = AppDimens.sectionStartPadding(),
                top = AppDimens.switchStartPadding(),
                end = AppDimens.switchEndPadding(),
            ),
            label = stringResource(HealthPlanStyleIds.securitySwitchLabel),
            textStyle = TextStyle(fontWeight = FontWeight.Companion.SemiBold),
            attribution = formField.showAttribution,
            attributionText = stringResource(formField.attributionTextRes),
        )
        whatsThisInfoTextLink(
            modifier = Modifier.padding(
                start = AppDimens.sectionStartPadding(),
                end = AppDimens.contentEndPadding(),
                bottom = AppDimens.sectionBottomPadding()
            ),
            text = stringResource(HealthPlanStyleIds.securityInfoTitle),
            whatsThisLinkText = stringResource(HealthPlanStyleIds.securityInfoHighlight)
        ) {
            // The link's click does nothing locally; it forwards to the caller's onSecondaryClick.
            onSecondaryClick.invoke()
        }
    }
}

/**
 * Shows the data sharing consent switch, with its wording chosen by value. The stored field value
 * is the chosen value while checked and -1 while unchecked.
 */
@Composable
private fun DataSharingSwitch(
    value: Int,
    formField: FormField<*>,
    onChange: (FormField<*>, Any) -> Unit
) {
    // Only values 1 to 4 are accepted; any other value throws while composing, so the caller must
    // pass a value in that range whenever this section is enabled.
    val message = when (value) {
        1 -> HealthPlanStyleIds.dataSharingOneMessage
        2 -> HealthPlanStyleIds.dataSharingTwoMessage
        3 -> HealthPlanStyleIds.dataSharingThreeMessage
        4 -> HealthPlanStyleIds.dataSharingFourMessage
        else -> throw IllegalStateException("Unsupported data sharing value, value = $value")
    }

    // Value 4 gets a plain labelled switch. Values 1 to 3 get linkified text with a "why we ask"
    // link.
    if (value == 4) {
        HorizontalSwitch(
            modifier = Modifier.padding(
                start = AppDimens.switchStartPadding(),
                top = AppDimens.compactTopPadding(),
                end = AppDimens.contentEndPadding(),
            ),
            checked = (formField.value as Int? ?: 0) > 0,
            label = stringResource(message),
            attribution = formField.showAttribution,
            attributionText = stringResource(formField.attributionTextRes),
            weightedTextField = false,
            verticalAlignment = Alignment.Companion.Top,
            onCheckChanged = { isChecked ->
                val newValue = if (!isChecked) -1 else value
                onChange(formField, newValue)
            }
        )
    } else {

        // The "ask_for_this" key ties the link text to its place in the message. The link URL is
        // fixed and does not depend on value.
        PhraseLinkifierCompose(message)
            .addLink(
                "ask_for_this",
                PhraseLinkifierCompose.ComposeLinkData(
                    linkText = HealthPlanStyleIds.whyWeAskLinkText,
                    linkUrl = "https://www.healthguide.example/guide/255768/why-do-we-ask-for-this"
                )
            )
            .SwitchWithLinkedClickableText(
                modifier = Modifier.padding(
                    start = AppDimens.switchStartPadding(),
                    top = AppDimens.linkedSwitchTopPadding(),
                    end = AppDimens.contentEndPadding(),
                ),
                checked = (formField.value as Int? ?: 0) > 0,
                enabled = true,
                attribution = formField.showAttribution,
                attributionText = stringResource(formField.attributionTextRes),
                applyUncheckOnDispose = false,
                onCheckChanged = { isChecked ->
                    val newValue = if (!isChecked) -1 else value
                    onChange(formField, newValue)
                }
            )
    }
}

/**
 * Shows the HIPAA authorization switch, whose message links to the caller-supplied authorization
 * form URL. Checked changes are passed to onChange unchanged, as a Boolean.
 */
@Composable
private fun HipaaSwitch(
    url: String,
    formField: FormField<*>,
    onChange: (FormField<*>, Boolean) -> Unit
) {
    // The checked expression below tests the value without a cast, so a null or non-Boolean field
    // value shows as unchecked instead of throwing.
    PhraseLinkifierCompose(HealthPlanStyleIds.hipaaAuthorizationMessage)
        .addLink(
            "authorization_form",
            PhraseLinkifierCompose.ComposeLinkData(
                linkText = HealthPlanStyleIds.hipaaAuthorizationLinkText,
                linkUrl = url
            )
        )
        .SwitchWithLinkedClickableText(
            modifier = Modifier.padding(
                start = AppDimens.switchStartPadding(),
                top = AppDimens.linkedSwitchTopPadding(),
                end = AppDimens.contentEndPadding(),
            ),
            checked = formField.value == true,
            enabled = true,
            onCheckChanged = { value -> onChange(formField, value) }
        )
}

/**
 * Renders form fields for [HealthPlanStageThreeData].
 */
@Composable
fun HealthPlanStageThreeForm(
    stageData: HealthPlanStageThreeData,
    onFormChange: (FormField<*>, Any) -> Unit = { _, _ -> },
    onSecondaryClick: () -> Unit = {},
    onSecuritySwitchOn: () -> Unit = {},
    onPrimaryAction: () -> Unit = {},
) {
    // Section order is fixed here: errors, security, terms, data sharing, HIPAA, then the button.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A divider is drawn on each side of the congratulations slot. When that block is hidden,
        // the two dividers end up adjacent.
        divider(color = ThemeColors.dividerColor())
        if (stageData.config.showCongratulations) {
            CongratulationsToUser(name = stageData.userName)
        }
        divider(color = ThemeColors.dividerColor())
        // These remembered values survive recomposition. The summary's transition starts hidden
        // and only changes from the effect below.
        val errorSummaryVisibleState = remember { MutableTransitionState(false) }
        val errorSummaryFocusRequested = remember { mutableStateOf(false) }
        val bringIntoViewRequester = remember { BringIntoViewRequester() }
        // Used as the effect key, so the effect restarts only when the error list changes. A list
        // equal to the previous one does not scroll again.
        val errors = stageData.fields.errorMessageIds

        // Shows the error summary and scrolls to it whenever the form has errors
        LaunchedEffect(errors) {
            // Branches on hasErrors instead of the list itself. For example, a list going from [a]
            // to [] restarts the effect and hides the summary, while [a] to [a, b] shows it and
            // scrolls again.
            if (stageData.fields.hasErrors) {
                errorSummaryVisibleState.targetState = true
                errorSummaryFocusRequested.value = true
                // bringIntoView suspends inside the effect's coroutine. It scrolls the anchor Box
                // placed just above the summary, so the top of the summary becomes visible.
                bringIntoViewRequester.bringIntoView()
            } else {
                errorSummaryVisibleState.targetState = false
            }
        }

        // Scroll target for the error summary
        Box(
            modifier = Modifier
                .size(AppDimens.scrollAnchorSize())
                .bringIntoViewRequester(bringIntoViewRequester)
        )

        // Holds the error summary and the required-fields note, padded horizontally apart from the
        // sections below.
        Column(
            modifier = Modifier.padding(horizontal = AppDimens.formHorizontalPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Resolves each error id to text during composition, keeping the order of
            // errorMessageIds.
            val localized = errors.map { stringResource(it) }
            ErrorSummary(
                errors = localized,
                focusRequested = errorSummaryFocusRequested,
                visibleState = errorSummaryVisibleState,
                modifier = Modifier.padding(top = AppDimens.textEndPadding())
            )

            textRequiredFields(modifier = Modifier.padding(vertical = AppDimens.sectionStartPadding()))
        }

        // Comparing with true means a null flag hides the section, the same as false. The same
        // holds for the data sharing and HIPAA checks below.
        if (stageData.config.isSecurityEnabled == true) {
            SecuritySection(
                stageData.fields.securityField,
                onSecondaryClick = onSecondaryClick,
                onSecuritySwitchOn = onSecuritySwitchOn,
                onSwitchChanged = onFormChange
            )
        }

        heading(
            text = stringResource(HealthPlanStyleIds.termsSectionTitle),
            modifier = Modifier,
            textStyle = ThemeColors.sectionHeadingStyle(),
            color = ThemeColors.sectionHeadingColor()
        )

        // The terms switch is always shown, whatever the config flags.
        TermsSwitch(stageData.fields.termsField, onFormChange)

        if (stageData.config.isDataSharingEnabled == true) {
            // dataSharingValue goes to DataSharingSwitch, which throws for values outside 1 to 4.
            DataSharingSwitch(
                stageData.config.dataSharingValue,
                stageData.fields.dataSharingField,
                onFormChange
            )
        }

        // HIPAA authorization switch, shown only when an authorization URL is present
        if (stageData.config.isHipaaEnabled == true) {
            // Both the flag and a non-empty URL are needed; with a null or empty URL the switch is
            // skipped even when HIPAA is enabled.
            if (!stageData.config.hipaaAuthorizationUrl.isNullOrEmpty()) {
                HipaaSwitch(
                    stageData.config.hipaaAuthorizationUrl,
                    stageData.fields.hipaaField,
                    onFormChange
                )
            }
        }

        // Always shown, and always clickable. No validation happens here; the click only calls
        // onPrimaryAction, which is left to set the field errors that drive the summary.
        PrimaryButton(
            text = stringResource(HealthPlanStyleIds.primaryButtonText),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppDimens.buttonHorizontalPadding(), vertical = AppDimens.sectionBottomPadding())
        ) { onPrimaryAction.invoke() }
    }
}
