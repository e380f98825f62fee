/*
 * Draws one child's form as a Compose column bound to a ChildFormState whose form fields hold each
 * value and its error. Name, birthday and relationship edits are written straight into those
 * fields and then reported through errorMessage. Gender and premature changes only go to the
 * caller's callbacks, so those values change only if the caller stores them. Every label and error
 * text is formatted with the child's position number.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.britezo.ovia.viewmodel.FormField
import com.britezo.parenting.R
import com.britezo.parenting.ui.onboarding.enums.Gender
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.DropDownMenuField
import com.dordevan.branding.theme.views.DropDownOption
import com.dordevan.branding.theme.views.HorizontalSwitch
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryTextField
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import model.RelationshipType

/**
 * One child's form in the add-children list: photo, name, date of birth (MM/dd/yyyy), gender,
 * relationship and born-premature. The child's position is index + 1; onClick gets it when the
 * photo button is tapped. Editing a field hides its shown error through errorMessage.
 */
@Composable
fun childItem(
    onClick: (Int) -> Unit,
    index: Int,
    child: ChildFormState,
    onGenderClick: (Gender) -> Unit,
    onPrematureChange: (Boolean) -> Unit,
    errorMessage: (FormField<*>) -> Unit,
    isFocused: Boolean,
    relationships: ImmutableList<RelationshipType> = persistentListOf(),
) {
    // The position is written into the shared form state on every recomposition, so it follows the
    // list order; index 0 becomes child 1. The photo button reads child.position when tapped, not
    // the number captured here.
    child.position = index + 1
    val number = child.position
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = AppDimens.horizontalPadding)) {
        InverseButton(
            stringResource(R.string.add_photo_child_number, number),
            modifier = Modifier.fillMaxWidth(),
            onClick = { onClick(child.position) }
        )
        // Only the name field takes isFocused. Its errorRes is resolved on every composition, not
        // only when isError is true, so it must always hold a valid string id; the same holds for
        // the other fields.
        PrimaryTextField(
            value = child.name.value as String?,
            label = stringResource(R.string.name_child_number, number),
            isError = child.name.hasError(),
            errorText = stringResource(child.name.errorRes, number),
            hasFocus = isFocused,
            onValueChange = {
                child.name.value = it
                errorMessage(child.name)
            }
        )
        // The birthday stays raw text here; the hint only shows the expected format, and nothing
        // on this screen parses it.
        PrimaryTextField(
            value = child.birthday.value as String?,
            label = stringResource(R.string.date_of_birth_child_number, number),
            isError = child.birthday.hasError(),
            errorText = stringResource(child.birthday.errorRes, number),
            hint = "MM/DD/YYYY",
            onValueChange = {
                child.birthday.value = it
                errorMessage(child.birthday)
            }
        )
        // Options come from every Gender entry, and an unset gender shows as an empty string. The
        // choice is not passed to errorMessage here.
        DropDownMenuField(
            options = Gender.entries.map { DropDownOption(stringResource(it.stringResId), it) }.toImmutableList(),
            value = (child.gender.value as Gender?)?.let { stringResource(it.stringResId) } ?: "",
            label = stringResource(R.string.gender_child_number, number),
            isError = child.gender.hasError(),
            errorText = stringResource(child.gender.errorRes, number),
            onOptionSelected = onGenderClick
        )
        // With the default empty relationships list this dropdown has no options. Each option is
        // labelled by the enum's name.
        DropDownMenuField(
            options = relationships.map { DropDownOption(it.name, it) }.toImmutableList(),
            value = (child.relationship.value as RelationshipType?)?.name ?: "",
            label = stringResource(R.string.relationship_child_number, number),
            isError = child.relationship.hasError(),
            errorText = stringResource(child.relationship.errorRes, number),
            onOptionSelected = {
                child.relationship.value = it
                errorMessage(child.relationship)
            }
        )
        // A null isPremature shows as unchecked.
        HorizontalSwitch(
            checked = child.isPremature.value as Boolean? ?: false,
            onCheckChanged = onPrematureChange,
            label = stringResource(R.string.born_prematurely_child_number, number)
        )
    }
}
