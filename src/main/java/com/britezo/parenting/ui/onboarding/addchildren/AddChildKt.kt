/*
 * Renders the onboarding form section for one child: an avatar header that starts photo upload,
 * fields for name, date of birth, gender, relationship and premature birth, a weeks-and-days
 * picker shown only for a premature birth, and an optional remove button. AddChild is the only
 * public entry point. It reads every value from a ChildForm and sends each user edit straight back
 * through a callback, so the caller owns the form state and must recompose with an updated
 * ChildForm before any change appears. Every field label and error message is formatted with the
 * child's index. The only local state is the avatar's focus requester and the enabled flag and
 * option lists inside the weeks picker.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import android.content.Context
import android.content.res.Resources
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dordevan.branding.theme.AppTheme
import com.dordevan.branding.theme.avatarBackgroundColor
import com.dordevan.branding.theme.AppDimens.fieldSpacing
import com.dordevan.branding.theme.AppDimens.iconSize
import com.dordevan.branding.theme.iconTintColor
import com.dordevan.branding.theme.AppDimens.screenPadding
import com.dordevan.branding.theme.spacingExtraLarge
import com.dordevan.branding.theme.AppDimens.spacingExtraSmall
import com.dordevan.branding.theme.spacingHorizontal
import com.dordevan.branding.theme.AppDimens.spacingLarge
import com.dordevan.branding.theme.AppDimens.spacingMedium
import com.dordevan.branding.theme.AppDimens.spacingSmall
import com.dordevan.branding.theme.views.DropDownMenuField
import com.dordevan.branding.theme.views.DropDownOption
import com.dordevan.branding.theme.views.LinkText
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.SecondaryTextButton
import com.dordevan.branding.theme.views.Separator
import com.britezo.ovia.viewmodel.FormField
import com.britezo.parenting.R
import com.britezo.parenting.ui.onboarding.enums.Gender
import dateformat.formatDate
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import model.RelationshipType
import textformat.formatLabel

/**
 * Shows a gender picker with exactly two choices, GIRL and BOY. While the form value is null it
 * shows the generic select label instead.
 */
@Composable
private fun GenderDropDownMenu(
    child: FormField<Gender?>,
    index: Int,
    onGenderSelected: (Gender) -> Unit,
) {
    val context = LocalContext.current
    // The remember call has no keys, so the two option labels are resolved from resources once and
    // reused on every later recomposition.
    val options = remember {
        val resources = context.resources
        persistentListOf(
            DropDownOption(resources.getString(Gender.GIRL.stringResId), Gender.GIRL),
            DropDownOption(resources.getString(Gender.BOY.stringResId), Gender.BOY),
        )
    }
    // Arguments after the label are positional: modifier, error flag, error text, then two
    // booleans whose meaning comes from DropDownMenuField's parameter order. The error text is
    // resolved even when there is no error, so errorResId must always name a valid string
    // resource.
    DropDownMenuField(
        options,
        formatLabel(stringResource(child.value?.stringResId ?: R.string.select)),
        stringResource(R.string.gender_child_number, index),
        Modifier,
        child.isError,
        stringResource(child.errorResId, index),
        false,
        true,
        onOptionSelected = onGenderSelected,
    )
}

/**
 * Single-line name entry that capitalizes sentences and offers a Next action, so the keyboard can
 * move on to the following field.
 */
@Composable
private fun NameTextField(
    child: FormField<String>,
    index: Int,
    onNameChanged: (String) -> Unit,
) {
    // As with the dropdowns, errorMessage is resolved on every composition regardless of isError,
    // so the field's errorResId must always be a real string id.
    PrimaryTextField(
        value = child.value,
        label = stringResource(R.string.name_child_number, index),
        onValueChange = onNameChanged,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Companion.Sentences,
            imeAction = ImeAction.Companion.Next,
        ),
        singleLine = true,
        isError = child.isError,
        errorMessage = stringResource(child.errorResId, index),
        readOnly = false,
    )
}

/**
 * Yes/No picker for premature birth, with a link underneath that reports clicks through
 * onWhatsThisClicked.
 */
@Composable
private fun PrematureDropDownMenu(
    child: FormField<Boolean>,
    index: Int,
    onPrematureChanged: (Boolean) -> Unit,
    onWhatsThisClicked: () -> Unit,
) {
    val context: Context = LocalContext.current
    // Remembered without keys, so the Yes and No labels are looked up only once for this
    // composition.
    val options: ImmutableList<DropDownOption<Boolean>> = remember {
        val resources = context.resources
        persistentListOf(
            DropDownOption(resources.getString(R.string.yes), true),
            DropDownOption(resources.getString(R.string.no), false),
        )
    }

    Column {
        // The value is a non-null Boolean, so this field never shows a select placeholder: an
        // unset false already displays as No.
        DropDownMenuField(
            options = options,
            value = stringResource(if (child.value) R.string.yes else R.string.no),
            label = stringResource(R.string.born_prematurely_child_number, index),
            onOptionSelected = onPrematureChanged
        )
        // The link is padded from the start and top so it lines up under the dropdown's text
        // rather than its outer edge.
        LinkText(
            Modifier
                .padding(
                    start = spacingMedium,
                    top = spacingSmall
                ),
            text = stringResource(R.string.what_is_premature_birth),
            onClick = onWhatsThisClicked,
        )
    }
}

/**
 * Relationship picker built from the caller's list, showing each RelationshipType's own label
 * instead of a string resource.
 */
@Composable
private fun RelationshipDropDownMenu(
    child: FormField<RelationshipType?>,
    index: Int,
    relationships: ImmutableList<RelationshipType>,
    onRelationshipSelected: (RelationshipType) -> Unit,
) {
    // These options are not remembered, so the list is rebuilt on every recomposition. A new
    // relationships list therefore appears immediately.
    val options: ImmutableList<DropDownOption<RelationshipType>> = relationships
        .map { DropDownOption(it.label, it) }
        .toImmutableList()
    DropDownMenuField(
        options,
        child.value?.label ?: stringResource(R.string.select),
        stringResource(R.string.relationship_child_number, index),
        Modifier,
        child.isError,
        stringResource(child.errorResId, index),
        false,
        true,
        onOptionSelected = onRelationshipSelected,
    )
}

/**
 * Emits nothing when showRemoveButton is false, so the caller decides which children can be
 * removed.
 */
@Composable
private fun RemoveChildButton(
    index: Int,
    onRemoveChild: () -> Unit,
    showRemoveButton: Boolean,
    isLast: Boolean,
) {
    if (showRemoveButton) {
        // The last child gets spacingLarge bottom padding. Every other child gets
        // spacingExtraLarge, which leaves a wider gap before the next child's section.
        SecondaryTextButton(
            text = stringResource(R.string.remove_child_number, index),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = spacingHorizontal,
                    end = spacingHorizontal,
                    bottom = if (isLast) {
                        spacingLarge
                    } else {
                        spacingExtraLarge
                    }
                ),
            onClick = onRemoveChild,
        )
    }
}

/**
 * A full-width header showing the child's photo, or a camera icon with no photo, above an
 * uppercase label. The whole group acts as a single button that calls uploadPhoto.
 */
@Composable
private fun Avatar(
    child: ChildForm,
    uploadPhoto: () -> Unit,
    shouldFocus: Boolean,
    onFocusRequested: () -> Unit,
) {
    // The requester is remembered so that the LaunchedEffect below always targets the same focus
    // node that the Column modifier is attached to.
    val focusRequester = remember { FocusRequester() }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp)
            .background(AppTheme.colors.secondaryBackground),
        contentAlignment = Alignment.Companion.Center,
    ) {
        // The click label switches between more actions and upload depending on hasPhoto, so
        // accessibility services describe what the tap will do.
        Column(
            modifier = Modifier
                .focusRequester(focusRequester)
                .clickable(
                    onClickLabel = stringResource(
                        if (child.hasPhoto) R.string.more_actions_available else R.string.upload_child_photo
                    ),
                    role = Role.Companion.Button,
                    onClick = uploadPhoto,
                )
                .semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Companion.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .padding(vertical = spacingExtraSmall),
                contentAlignment = Alignment.Companion.Center,
            ) {
                AsyncImage(
                    model = child.avatarUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(100.dp)
                        .background(avatarBackgroundColor),
                    contentScale = ContentScale.Companion.Crop,
                )
                // The camera icon is drawn centered over the circular image only while the child
                // has no photo.
                if (!child.hasPhoto) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_camera),
                        contentDescription = null,
                        modifier = Modifier
                            .size(iconSize),
                        tint = iconTintColor,
                    )
                }
            }
            // The label switches between the photo and add-photo strings with the child's index
            // and is uppercased. AnimatedContent then animates whenever this string changes.
            val text = stringResource(
                if (child.hasPhoto) R.string.photo_child_number else R.string.add_photo_child_number,
                child.index
            ).uppercase()

            AnimatedContent(
                targetState = text,
                label = "AnimateAvatarLabel",
            ) { label ->
                Text(
                    text = label,
                    color = AppTheme.colors.textPrimary,
                    fontWeight = FontWeight.Companion.SemiBold,
                )
            }
        }
    }

    // The effect is keyed on shouldFocus and runs after composition, when the requester is already
    // attached. When shouldFocus is true it requests focus and then calls onFocusRequested,
    // letting the caller clear the flag. If the flag stays true, the effect does not run again,
    // because its key has not changed.
    LaunchedEffect(shouldFocus) {
        if (shouldFocus) {
            focusRequester.requestFocus()
            onFocusRequested()
        }
    }
}

/**
 * Date entry that opens a numeric keyboard, shows a format placeholder with a separate
 * accessibility hint, and displays the value through formatDate.
 */
@Composable
private fun DateOfBirthTextField(
    child: FormField<String>,
    index: Int,
    onDateOfBirthChanged: (String) -> Unit,
) {
    PrimaryTextField(
        value = child.value,
        label = stringResource(R.string.date_of_birth_child_number, index),
        onValueChange = onDateOfBirthChanged,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Companion.Number,
            imeAction = ImeAction.Companion.Next
        ),
        singleLine = true,
        isError = child.isError,
        errorMessage = stringResource(child.errorResId, index),
        readOnly = false,
        placeholderText = stringResource(R.string.mm_dd_yyyy_format),
        placeholderAccessibilityDescription = stringResource(
            R.string.date_of_birth_format_accessible_hint
        ),
        showPlaceholder = true,
        valueFormatter = { formatDate(it) },
    )
}

/**
 * Weeks and days pickers for a premature birth. They appear with an expand-and-fade animation only
 * while isPremature is true. A value of -1 in either field means nothing is chosen yet and shows
 * the select label.
 */
@Composable
private fun WeeksAtBirth(
    weeks: FormField<Int>,
    days: FormField<Int>,
    index: Int,
    isPremature: Boolean,
    onWeeksEntered: (Int) -> Unit,
    onDaysEntered: (Int) -> Unit,
) {
    AnimatedVisibility(
        visible = isPremature,
        enter = expandVertically() + fadeIn(),
        exit = shrinkVertically() + fadeOut()
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.weeks_at_birth_child_number, index),
                color = AppTheme.colors.textPrimary,
                fontWeight = FontWeight.Companion.SemiBold,
            )
            Row(
                modifier = Modifier
                    .padding(top = spacingExtraSmall)
            ) {
                val context = LocalContext.current
                val resources = context.resources
                // Days start enabled only if a week is already set. With no remember key, a later
                // external change to weeks.value does not update this flag; only picking a week
                // does. Because the content leaves composition once the exit animation ends, the
                // flag is rebuilt from weeks.value when the section reappears.
                var isDaysEnabled by remember { mutableStateOf(weeks.value != -1) }
                // Built once per appearance of this section. With MIN_WEEKS 20 and MAX_WEEKS 37,
                // it holds 17 entries, from 20 to 36.
                var weeksOptions: ImmutableList<DropDownOption<Int>> by remember { mutableStateOf(buildWeekOptions(resources)) }
                val weeksValue: String = if (weeks.value != -1) {
                    stringResource(R.string.number_weeks, weeks.value)
                } else {
                    stringResource(R.string.select)
                }

                // Both dropdowns use weight 1f, so they split the row equally around the fixed
                // spacer.
                DropDownMenuField(
                    modifier = Modifier.weight(1f),
                    options = weeksOptions,
                    value = weeksValue,
                    label = formatLabel(stringResource(R.string.weeks_cap)),
                    onOptionSelected = {
                        onWeeksEntered(it)
                        isDaysEnabled = true
                    }
                )

                Spacer(
                    modifier = Modifier
                        .width(spacingMedium)
                )

                // Built once per appearance, holding days 0 through 6.
                var daysOptions: ImmutableList<DropDownOption<Int>> by remember { mutableStateOf(buildDayOptions(resources)) }
                val daysValue: String = if (days.value != -1) {
                    stringResource(R.string.number_days, days.value)
                } else {
                    stringResource(R.string.select)
                }
                // Stays disabled until a week has been chosen, or a week was already set when the
                // section appeared.
                DropDownMenuField(
                    modifier = Modifier.weight(1f),
                    options = daysOptions,
                    value = daysValue,
                    label = stringResource(R.string.days_cap),
                    enabled = isDaysEnabled,
                    onOptionSelected = onDaysEntered
                )
            }
        }
    }
}

/**
 * The range is half-open, so MAX_WEEKS is excluded: 20 until 37 gives 20..36. Each option is
 * labeled through the number_weeks format string.
 */
private fun buildWeekOptions(resources: Resources): ImmutableList<DropDownOption<Int>> {
    return (MIN_WEEKS until MAX_WEEKS)
        .map { number ->
            val label = resources.getString(R.string.number_weeks, number)
            DropDownOption(label, number)
        }
        .toImmutableList()
}

/**
 * The range 0 until 7 gives seven options, 0..6, each labeled with number_days.
 */
private fun buildDayOptions(resources: Resources): ImmutableList<DropDownOption<Int>> {
    return (MIN_DAYS until MAX_DAYS)
        .map { number ->
            val label = resources.getString(R.string.number_days, number)
            DropDownOption(label, number)
        }
        .toImmutableList()
}

/**
 * Lays out one child's section from top to bottom: avatar, separator, padded field column, spacer
 * and remove button. Each callback is passed through unchanged to the control that raises it.
 */
@Composable
fun AddChild(
    child: ChildForm,
    relationships: ImmutableList<RelationshipType>,
    uploadPhoto: () -> Unit,
    onNameEntered: (String) -> Unit,
    onDateOfBirthEntered: (String) -> Unit,
    onGenderEntered: (Gender) -> Unit,
    onRelationshipEntered: (RelationshipType) -> Unit,
    onPrematureEntered: (Boolean) -> Unit,
    onWeeksEntered: (Int) -> Unit,
    onDaysEntered: (Int) -> Unit,
    onWhatsThisClicked: () -> Unit,
    showRemoveButton: Boolean,
    isLast: Boolean,
    onRemoveChild: () -> Unit,
    shouldFocus: Boolean,
    onFocusRequested: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The avatar sits outside the padded column, so its background spans the full width.
        Avatar(
            child = child,
            uploadPhoto = uploadPhoto,
            shouldFocus = shouldFocus,
            onFocusRequested = onFocusRequested
        )
        Separator(
            modifier = Modifier
                .padding(
                    vertical = spacingMedium,
                    horizontal = spacingLarge,
                )
        )
        // The fields share one padded column, and spacedBy(fieldSpacing) gives the same gap
        // between each pair of fields.
        Column(
            modifier = Modifier
                .padding(
                    horizontal = screenPadding
                ),
            verticalArrangement = Arrangement.spacedBy(fieldSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            NameTextField(
                child = child.name,
                index = child.index,
                onNameChanged = onNameEntered
            )

            DateOfBirthTextField(
                child = child.dateOfBirth,
                index = child.index,
                onDateOfBirthChanged = onDateOfBirthEntered
            )

            GenderDropDownMenu(
                child = child.gender,
                index = child.index,
                onGenderSelected = onGenderEntered,
            )

            RelationshipDropDownMenu(
                child = child.relationship,
                index = child.index,
                relationships = relationships,
                onRelationshipSelected = onRelationshipEntered,
            )

            PrematureDropDownMenu(
                child = child.isPremature,
                index = child.index,
                onPrematureChanged = onPrematureEntered,
                onWhatsThisClicked = onWhatsThisClicked
            )

            // The current premature value decides whether the weeks section is shown. Switching it
            // to No hides the section but does not clear the week and day values held by the
            // caller.
            WeeksAtBirth(
                weeks = child.weeksAtBirth,
                days = child.daysAtBirth,
                index = child.index,
                isPremature = child.isPremature.value,
                onWeeksEntered = onWeeksEntered,
                onDaysEntered = onDaysEntered
            )
        }
        // The spacer reuses iconSize as a fixed gap between the last field and the remove button.
        Spacer(
            modifier = Modifier
                .height(iconSize)
        )

        RemoveChildButton(
            index = child.index,
            onRemoveChild = onRemoveChild,
            showRemoveButton = showRemoveButton,
            isLast = isLast
        )
    }
}

/**
 * The MAX bounds are exclusive because the builders use until. Raising MAX_WEEKS to 38 would add
 * week 37.
 */
private const val MIN_WEEKS = 20
private const val MAX_WEEKS = 37
private const val MIN_DAYS = 0
private const val MAX_DAYS = 7
