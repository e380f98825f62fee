/*
 * Renders the first stage of a health plan form from the given HealthPlanUiData. It shows a title,
 * a description, an animated error summary, dropdowns for state, insurance and employment type,
 * and a save button. Two fields appear only on some choices: a free-text insurance name when the
 * insurance id is 1, and a read-only employer field when the employment type is EMPLOYED. The
 * composable keeps no form values of its own. It reads everything from uiData.formState and sends
 * every interaction out through callbacks, so a change only shows once the caller supplies new
 * state. The only local state is remembered and drives how the error summary is revealed and
 * scrolled to.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.dordevan.healthplan.composable

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.LabeledValue
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField as primaryTextField
import com.dordevan.branding.theme.views.WhatsThisInfoTextLink as whatsThisInfoTextLink
import com.dordevan.healthplan.HealthPlanStyleIds
import com.dordevan.healthplan.data.model.Insurance
import com.dordevan.healthplan.viewmodel.HealthPlanUiData
import com.britezo.ovia.model.enums.EmploymentType
import com.britezo.ovia.utils.getFullStateName
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * Every callback defaults to an empty lambda, so a caller that leaves one out gets a control that
 * does nothing when used.
 */
@Composable
fun HealthPlanStageOneForm(uiData: HealthPlanUiData,
                           onAddInsurance: () -> Unit = {},
                           onStateSelected: (String) -> Unit = {},
                           onInsuranceSelected: (Insurance) -> Unit = {},
                           onInsuranceNameChanged: (String) -> Unit = {},
                           onEmploymentTypeSelected: (EmploymentType) -> Unit = {},
                           onEmployerNameClick: () -> Unit = {},
                           onSaveAction: () -> Unit = {},
) {
    // All fields, errors and option lists below are read from this one snapshot, taken on each
    // recomposition.
    val formState = uiData.formState

    // The outer column stacks the padded form above the save button. The button sits outside the
    // inner padding, so it applies its own horizontal and bottom padding.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = AppDimens.screenHorizontalPadding(),
                    vertical = AppDimens.screenVerticalPadding()
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(HealthPlanStyleIds.formTitle),
                modifier = Modifier.semantics { heading() },
                fontSize = AppDimens.titleFontSize(),
                lineHeight = AppDimens.titleLineHeight(),
                style = AppTypography.bodyStyle()
            )

            Text(
                text = stringResource(HealthPlanStyleIds.formDescription),
                modifier = Modifier.padding(top = AppDimens.spacingMedium(), end = AppDimens.spacingSmall()),
            )

            // Starts as false so the summary is hidden on first composition. Because it is
            // remembered, its animation progress survives recompositions.
            val displayErrorMessages = remember { MutableTransitionState(false) }
            // The effect below only ever sets this to true. Nothing in this function resets it.
            val initialFocusedErrorSummary = remember { mutableStateOf(false) }
            // Attached to the spacer just above the error summary, so that a bring-into-view
            // request scrolls to the top of the summary.
            val bringIntoViewRequester = remember { BringIntoViewRequester() }

            // Keyed on the errors value, so the effect restarts only when errors changes by
            // equality. If the same error set arrives again, it does not scroll again. If errors
            // change during the suspending bringIntoView call, the running coroutine is cancelled
            // and the effect starts over.
            LaunchedEffect(formState.errors) {
                // Visibility depends on hasReportableErrors, not on whether errors is empty.
                // Errors that are present but not reportable therefore still hide the summary.
                if (formState.hasReportableErrors()) {
                    displayErrorMessages.targetState = true
                    initialFocusedErrorSummary.value = true
                    bringIntoViewRequester.bringIntoView()
                } else {
                    // hide errors shown at the top
                    displayErrorMessages.targetState = false
                }
            }

            Spacer(
                modifier = Modifier
                    .height(AppDimens.spacerHeight())
                    .bringIntoViewRequester(bringIntoViewRequester)
            )

            // Each entry in errors is cast to Number and used as a string resource id. Entries
            // must be numeric ids, otherwise the cast throws.
            ErrorSummary(
                formState.errors.map { stringResource((it as Number).toInt()) },
                initialFocusedErrorSummary,
                displayErrorMessages,
                Modifier.padding(top = AppDimens.topSpacing()),
                stringResource(HealthPlanStyleIds.errorSummaryTitle)
            )

            // The stored state code is resolved to a full name against formState.states, and a
            // null code is passed as an empty string. If getFullStateName returns null, the select
            // placeholder is shown instead.
            DropdownMenu(
                items = formState.states,
                value = getFullStateName(formState.stateField.value ?: "", formState.states)
                    ?: stringResource(HealthPlanStyleIds.selectPlaceholder),
                label = stringResource(HealthPlanStyleIds.stateLabel),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppDimens.fieldSpacing()),
                isError = formState.stateField.isError,
                errorText = stringResource(formState.stateField.errorMessageId),
                showHint = false,
                showSupport = false,
            ) {
                // The selected item's string is passed on unchanged. Updating stateField is left
                // to the caller.
                onStateSelected(it)
            }

            // An id of 1 always shows the other-insurance label, whatever name is stored; the name
            // then appears in the text field below. For any other id, a non-empty stored name is
            // shown, and a null or empty name shows the placeholder. For example, id 5 with name
            // "" shows the placeholder.
            val selectedInsuranceName = if (formState.insuranceIdField.value.toInt() == 1) {
                stringResource(HealthPlanStyleIds.otherInsuranceLabel)
            } else {
                formState.insuranceNameField.value?.takeIf { it.isNotEmpty() } ?: stringResource(HealthPlanStyleIds.selectPlaceholder)
            }

            DropdownMenu(
                items = uiData.insurers,
                value = selectedInsuranceName,
                label = stringResource(HealthPlanStyleIds.insuranceLabel),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppDimens.sectionSpacing()),
                isError = formState.insuranceIdField.isError,
                errorText = stringResource(formState.insuranceIdField.errorMessageId),
                showHint = false,
                showSupport = false,
            ) {
                // The dropdown returns a string, which is matched against each insurer's
                // value.toString(). The first match wins if several are equal. If nothing matches,
                // first throws, and the matched value must be an Insurance or the cast fails.
                onInsuranceSelected(uiData.insurers.first { option -> option.value.toString() == it }.value as Insurance)
            }

            // Uses the same id-equals-1 test as the label above, so the free-text field and the
            // other-insurance label always appear together.
            if (formState.insuranceIdField.value.toInt() == 1) {
                // Unlike the dropdowns, the error flag here comes from checking whether errors
                // contains this field's errorCode, not from the field's isError. Each edit is
                // forwarded as a string, and the field shows the new text only after the caller
                // updates insuranceNameField.
                primaryTextField(
                    formState.insuranceNameField.value,
                    label = stringResource(HealthPlanStyleIds.insuranceNameLabel),
                    modifier = Modifier.padding(top = AppDimens.fieldSpacing()),
                    enabled = true,
                    isOptional = false,
                    onValueChange = {
                        onInsuranceNameChanged(it.toString())
                    },
                    isError = formState.errors.contains(formState.insuranceNameField.errorCode),
                    errorText = stringResource(formState.insuranceNameField.errorMessageId),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Next
                    ),
                )
            }

            // Calls onAddInsurance directly, and no form state changes here.
            whatsThisInfoTextLink(
                text = stringResource(HealthPlanStyleIds.insuranceInfoLink),
                modifier = Modifier.padding(start = AppDimens.contentStartPadding(), top = AppDimens.spacingMedium()),
                onClick = onAddInsurance,
            )

            // The displayed value is the selected type's own string resource, or the placeholder
            // resource while nothing is chosen.
            DropdownMenu(
                items = getEmploymentTypes(),
                value =  stringResource(formState.employmentTypeField.value?.stringResId ?: HealthPlanStyleIds.selectPlaceholder),
                label = stringResource(HealthPlanStyleIds.employmentTypeLabel),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppDimens.sectionSpacing()),
                isError = formState.employmentTypeField.isError,
                errorText = stringResource(formState.employmentTypeField.errorMessageId),
                showHint = false,
                showSupport = false,
            ) {
                // The returned string is turned back into an enum with valueOf, so it must exactly
                // equal a constant's name. Any other string throws IllegalArgumentException.
                onEmploymentTypeSelected(EmploymentType.valueOf(it))
            }

            // Only EMPLOYED shows the employer field. The other three types hide it, though any
            // stored employer name is kept in formState.
            if (formState.employmentTypeField.value == EmploymentType.EMPLOYED) {
                // When the name is empty, the placeholder text itself is passed as the field's
                // value, not as a hint.
                val employerName = formState.employerNameField.value?.takeIf { it.isNotEmpty() } ?: stringResource(HealthPlanStyleIds.employerPlaceholder)
                // The field is read-only, so the name is never typed here. A tap calls
                // onEmployerNameClick, and the new name arrives later through employerNameField.
                primaryTextField(
                    label = stringResource(HealthPlanStyleIds.employerNameLabel),
                    value =  employerName,
                    modifier = Modifier.padding(top = AppDimens.sectionSpacing()),
                    enabled = true,
                    isOptional = false,
                    readOnly = true,
                    onClick = onEmployerNameClick,
                    isError = formState.errors.contains(formState.employerNameField.errorCode),
                    errorText = stringResource(formState.employerNameField.errorMessageId),
                )
            }
        }

        // The button is always enabled, and no validation happens in this function. Any errors
        // come back through formState.errors, which triggers the effect above.
        PrimaryButton(
            text = stringResource(HealthPlanStyleIds.saveButtonLabel),
            modifier = Modifier.fillMaxWidth()
                .padding(start = AppDimens.buttonHorizontalPadding(), end = AppDimens.buttonHorizontalPadding(), bottom = AppDimens.screenVerticalPadding())
        ) {
            onSaveAction()
        }
    }
}

/**
 * Builds the four employment options in a fixed order, which is the order the dropdown lists them.
 * It must be composable because each label is resolved with stringResource. The list is rebuilt on
 * every recomposition, since it is not remembered.
 */
@Composable
private fun getEmploymentTypes(): ImmutableList<LabeledValue> {
    val options: Array<LabeledValue> = arrayOf(
        LabeledValue(stringResource(EmploymentType.EMPLOYED.stringResId), EmploymentType.EMPLOYED),
        LabeledValue(stringResource(EmploymentType.UNEMPLOYED.stringResId), EmploymentType.UNEMPLOYED),
        LabeledValue(stringResource(EmploymentType.SELF_EMPLOYED.stringResId), EmploymentType.SELF_EMPLOYED),
        LabeledValue(stringResource(EmploymentType.STAY_AT_HOME_PARENT.stringResId), EmploymentType.STAY_AT_HOME_PARENT),
    )
    // Returning a kotlinx ImmutableList lets Compose treat the parameter as stable.
    return options.toImmutableList()
}
