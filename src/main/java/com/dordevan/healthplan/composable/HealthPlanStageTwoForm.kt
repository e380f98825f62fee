/*
 * Renders the second stage of a health plan form: a heading and description, an error summary,
 * text fields for personal details, an optional verification code field with an info link, a
 * compliance field and a submit button. Every value and error is read from the passed
 * HealthPlanStageTwoData, and each edit is only reported through onFieldChange with the field
 * object and the new value, so the caller must update its data and recompose for the change to
 * show. The error summary's visibility and focus request live in remembered state that a
 * LaunchedEffect, keyed on both error lists, sets. The flags decide which optional parts appear
 * and the button label. The file-level opt-in allows the experimental foundation APIs used here.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.dordevan.healthplan.composable

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.ErrorSummaryWithRequester
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.Divider as divider
import com.dordevan.branding.theme.views.PrimaryTextField as primaryTextField
import com.dordevan.branding.theme.views.TextRequiredFields as textRequiredFields
import com.dordevan.branding.theme.views.WhatsThisInfoTextLink as whatsThisInfoTextLink
import com.dordevan.healthplan.HealthPlanStyleIds
import com.dordevan.healthplan.viewmodel.HealthPlanStageTwoData
import com.britezo.ovia.viewmodel.FormField
import app.format.formatDate

/**
 * Form collecting personal information details for the health plan.
 */
@Composable
fun HealthPlanStageTwoForm(
    stageTwoData: HealthPlanStageTwoData,
    onInfoClick: () -> Unit = {},
    onFieldChange: (FormField<*>, Any) -> Unit = { _, _  -> },
    onSubmit: () -> Unit = {},
) {

    // isSelected adds the verification code field and link and changes the Member ID IME action;
    // isExpanded hides the required-fields text and compliance field and switches the button label
    // from submit to continue.
    val expandFlags = stageTwoData.flags
    val userInfo = stageTwoData.personalInfo
    val complianceInfo = stageTwoData.compliance

    // Starts false so the summary is hidden on first composition; only the effect below changes
    // its targetState.
    val errorSummaryVisibleState = remember { MutableTransitionState(false) }
    // The MutableState object itself is passed to the summary, not its value, so the summary reads
    // the flag the effect sets after composition.
    val errorSummaryFocusRequested = remember { mutableStateOf(false) }
    // Attached to the Spacer just above the summary, so bringIntoView asks the enclosing
    // scrollable parent to scroll that spot into view.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }

    // These lists serve both as the effect keys and as the summary content, so any change to
    // either list restarts the effect.
    val errors0 = userInfo.getErrors()
    val errors1 = complianceInfo.getErrors()

    Column {
        Column(
            modifier = Modifier.padding(
                vertical = AppDimens.spacingDefault,
                horizontal = AppDimens.horizontalPadding
            )
        ) {
            // The heading semantics let screen-reader users jump to the stage title.
            Text(
                text = stringResource(HealthPlanStyleIds.stageTwoTitle),
                modifier = Modifier.semantics {
                    heading()
                },
                fontSize = AppDimens.titleFontSize,
                style = AppTypography.heading
            )
            Text(
                text = stringResource(HealthPlanStyleIds.stageTwoDescription),
                modifier = Modifier.padding(top = AppDimens.spacingSmall),
            )

            // Show the error summary and scroll it into view whenever the validation errors change
            LaunchedEffect(errors0, errors1) {
                // For example, a blank first name shows the summary, flags it for focus and
                // scrolls to it; once both sections clear, the summary is hidden, but the focus
                // flag is not reset here.
                if (userInfo.hasErrors() || complianceInfo.hasErrors()) {
                    errorSummaryVisibleState.targetState = true
                    errorSummaryFocusRequested.value = true
                    // A suspend call inside the effect coroutine; if the error keys change before
                    // it finishes, this run is cancelled and the effect starts over.
                    bringIntoViewRequester.bringIntoView()
                } else {
                    errorSummaryVisibleState.targetState = false
                }
            }

            // A thin spacer acts as the scroll anchor so the top of the error summary, not just
            // part of it, comes into view.
            Spacer(
                Modifier
                    .height(AppDimens.spacingXSmall)
                    .bringIntoViewRequester(bringIntoViewRequester)
            )

            // Personal info errors come first, then compliance errors; each is a string resource
            // id resolved during composition.
            ErrorSummaryWithRequester(
                errors0.map { stringResource(it) } + errors1.map { stringResource(it) },
                errorSummaryFocusRequested,
                errorSummaryVisibleState,
                modifier = Modifier.padding(top = AppDimens.spacingLarge)
            )
            divider(Modifier.padding(top = AppDimens.spacingDefault))

            // with makes the field the receiver, so getValue, hasError and getErrorMessage refer
            // to this field; the change callback fetches the field again through its getter.
            with(userInfo.getFirstNameField()) {
                // errorText resolves getErrorMessage() even when hasError() is false, so every
                // field must always return a valid string resource id.
                primaryTextField(
                    value = getValue(),
                    label = stringResource(HealthPlanStyleIds.firstNameLabel),
                    modifier = Modifier.padding(top = AppDimens.spacingXLarge),
                    singleLine = true,
                    isError = hasError(),
                    errorText = stringResource(getErrorMessage()),
                    onValueChange = {
                        onFieldChange(userInfo.getFirstNameField(), it)
                    },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Next
                    )
                )
            }

            with(userInfo.getLastNameField()) {
                primaryTextField(
                    value = getValue(),
                    label = stringResource(HealthPlanStyleIds.lastNameLabel),
                    modifier = Modifier.padding(top = AppDimens.spacingMedium),
                    singleLine = true,
                    isError = hasError(),
                    errorText = stringResource(getErrorMessage()),
                    onValueChange = {
                        onFieldChange(userInfo.getLastNameField(), it)
                    },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Next
                    )
                )
            }

            // The number keyboard, with the placeholder always shown, guides the date format, and
            // formatDate is passed as the field's input filter.
            with(userInfo.getDateOfBirthField()) {
                primaryTextField(
                    value = getValue(),
                    label = stringResource(HealthPlanStyleIds.dateOfBirthLabel),
                    modifier = Modifier.padding(top = AppDimens.spacingMedium),
                    singleLine = true,
                    isError = hasError(),
                    errorText = stringResource(getErrorMessage()),
                    placeholder = stringResource(HealthPlanStyleIds.dateOfBirthPlaceholder),
                    hint = stringResource(HealthPlanStyleIds.dateOfBirthHint),
                    alwaysShowPlaceholder = true,
                    onValueChange = {
                        onFieldChange(userInfo.getDateOfBirthField(), it)
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next
                    ),
                    inputFilter = { formatDate(it) }
                )
            }

            // Characters capitalization suits an upper-case ID; the IME action is Next when the
            // verification code field follows and Done when Member ID is the last field.
            with(userInfo.getMemberIdField()) {
                primaryTextField(
                    value = getValue(),
                    label = stringResource(HealthPlanStyleIds.memberIdLabel),
                    modifier = Modifier.padding(top = AppDimens.spacingMedium),
                    singleLine = true,
                    isError = hasError(),
                    errorText = stringResource(getErrorMessage()),
                    onValueChange = {
                        onFieldChange(userInfo.getMemberIdField(), it)
                    },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Characters,
                        imeAction = if (expandFlags.isSelected) ImeAction.Next else ImeAction.Done
                    )
                )
            }

            // The verification code field and its info link exist only while isSelected is true;
            // otherwise Member ID closes the form with Done.
            if (expandFlags.isSelected) {
                with(userInfo.getVerificationCodeField()) {
                    primaryTextField(
                        value = getValue(),
                        label = stringResource(HealthPlanStyleIds.verificationCodeLabel),
                        modifier = Modifier.padding(top = AppDimens.spacingMedium),
                        singleLine = true,
                        isError = hasError(),
                        errorText = stringResource(getErrorMessage()),
                        onValueChange = {
                            onFieldChange(userInfo.getVerificationCodeField(), it)
                        },
                        keyboardOptions = KeyboardOptions(
                            autoCorrectEnabled = false,
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done
                        )
                    )
                }

                // The trailing lambda is the link's click handler and only forwards to
                // onInfoClick.
                whatsThisInfoTextLink(
                    Modifier.padding(top = AppDimens.spacingXXLarge, start = AppDimens.spacingTiny),
                    stringResource(HealthPlanStyleIds.whatsThisLink)
                ) {
                    onInfoClick()
                }
            }
        }

        // Placed outside the padded column, so this section has no horizontal padding, and it is
        // omitted entirely in the expanded state.
        if (!expandFlags.isExpanded) {
            textRequiredFields(
                stringResource(HealthPlanStyleIds.requiredFieldsText),
                Modifier,
                ThemeColors.contentSecondary,
                ThemeColors.backgroundSecondary
            )
            // The compliance field reports edits through the same onFieldChange path as the text
            // fields.
            ComplianceField(complianceInfo.getComplianceField(), onFieldChange)
        }

        // Both labels call the same onSubmit, so the caller decides whether a press continues or
        // submits, based on the flags it holds.
        PrimaryButton(
            text = stringResource(
                if (expandFlags.isExpanded) HealthPlanStyleIds.continueButton else HealthPlanStyleIds.submitButton
            ),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = AppDimens.spacingDefault,
                    start = AppDimens.buttonHorizontalPadding,
                    end = AppDimens.buttonHorizontalPadding,
                    bottom = AppDimens.spacingDefault
                ),
            onClick = {
                onSubmit()
            }
        )
    }
}
