/*
 * Builds the Compose pieces of a log entry page: a Clear / Add another button row, three kinds of
 * entry rows, a Save button and a time formatter. Every entry row picks its underline colour the
 * same way, using the unset colour when the value is blank and the category's accentDark
 * otherwise. Each row builds its screen-reader text from Phrase templates and clears the semantics
 * of its inner Texts, so the text is read once. A click on a row calls the caller's onClick and
 * then requests focus through a remembered FocusRequester. State lives with the caller, and these
 * functions only report taps through their lambdas.
 */
package com.dordevan.dlp.views

import android.text.format.DateFormat
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.dlp.data.model.LogPageColorCategory
import com.dordevan.dlp.DrawableResourceIds
import com.dordevan.dlp.StringResourceIds
import com.dordevan.branding.theme.views.PrimaryButtonSmall
import com.squareup.phrase.Phrase
import icons.MilestoneIconMapperProvider
import modifiers.bottomBorder
import strings.hasText
import uimodel.SectionUiModel
import java.time.LocalTime
import java.time.chrono.IsoChronology
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.FormatStyle
import java.util.Locale

/**
 * Draws nothing when isAddAnotherEnabled is false; otherwise the two buttons are pushed to the end
 * of the row and wrap onto a new line if the width runs out.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ClearOrAddAnotherButtons(
    sectionUiModel: SectionUiModel,
    onClear: () -> Unit,
    onAddAnother: () -> Unit,
) {
    // Read once so that both button labels share the section's accentDark colour.
    val sectionColorCategory = sectionUiModel.section.colorCategory
    if (sectionUiModel.isAddAnotherEnabled) {
        FlowRow(
            modifier = Modifier
                .padding(horizontal = AppDimens.spacingMedium())
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(
                space = AppDimens.spacingSmall(),
                alignment = Alignment.End,
            ),
        ) {
            // PaddingValues with only a vertical value leaves zero horizontal padding, unlike the
            // Add another button below, which also gets small horizontal padding.
            TextButton(
                shape = RoundedCornerShape(AppDimens.buttonCornerRadius()),
                colors = ButtonDefaults.textButtonColors(
                    containerColor = ThemeColors.primary(),
                ),
                contentPadding =
                    PaddingValues(
                        vertical = AppDimens.spacingMedium(),
                    ),
                onClick = {
                    onClear()
                },
            ) {
                // This label takes the theme's button text style, while the Add another label sets
                // size, weight and family one by one; both share the same letter spacing.
                Text(
                    text = stringResource(StringResourceIds.clear),
                    color = sectionColorCategory.accentDark,
                    letterSpacing = AppDimens.buttonLetterSpacing(),
                    style = BrandedThemeAccessor.typography.button.button,
                )
            }
            TextButton(
                shape = RoundedCornerShape(AppDimens.buttonCornerRadius()),
                colors = ButtonDefaults.textButtonColors(
                    containerColor = ThemeColors.primary(),
                ),
                contentPadding = PaddingValues(
                    horizontal = AppDimens.spacingSmall(),
                    vertical = AppDimens.spacingMedium(),
                ),
                onClick = {
                    onAddAnother()
                },
            ) {
                Text(
                    text = stringResource(StringResourceIds.addAnother),
                    color = sectionColorCategory.accentDark,
                    fontSize = AppDimens.buttonFontSize(),
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppTypography.primaryFontFamily(),
                    letterSpacing = AppDimens.buttonLetterSpacing(),
                )
            }
        }
    }
}

/**
 * Shows count icons followed by the value text, splitting the width 70/30; the first iconCount
 * icons are active and the rest use the secondary colour.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalComposeUiApi::class)
@Composable
fun IconifiedEntryRow(
    formattedValue: String,
    number: Number?,
    units: String,
    icon: String,
    count: Int,
    colorCategory: LogPageColorCategory,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onIconRatingClick: ((Int) -> Unit)? = null,
) {
    val resources = LocalContext.current.resources
    val accentNormalDark =
        when {
            formattedValue.isBlank() -> ThemeColors.unset()
            else -> colorCategory.accentDark
        }
    // The number is truncated by toInt, so 3.7 gives three active icons; a null number gives -1,
    // which leaves every icon inactive and no rating description.
    val iconCount = number?.toInt() ?: -1
    val valueText = "$formattedValue $units"
    // Stays the no-value text unless a rating exists, in which case the value text replaces it in
    // the edit-field description.
    var iconDescription = stringResource(StringResourceIds.noValue)
    var ratingDescription: String? = null
    // Zero counts as a rating here, so a number of 0 still yields a rating description even though
    // no icon is active.
    if (iconCount >= 0) {
        ratingDescription = Phrase.from(
            resources,
            StringResourceIds.ratingDescription,
        ).put("item", valueText).format().toString()
        iconDescription = valueText
    }
    val fieldDescription = Phrase.from(
        resources,
        StringResourceIds.editFieldDescription,
    ).put("name", iconDescription).format().toString()

    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(
                    top = AppDimens.entryRowTopPadding(),
                    bottom = AppDimens.spacingMedium(),
                ),
        verticalAlignment = Alignment.Bottom,
    ) {
        // The merged node gives the icon group one description; with no rating, the whole group is
        // hidden from accessibility services.
        FlowRow(
            modifier =
                Modifier
                    .weight(0.7f)
                    .semantics(mergeDescendants = true) {
                        if (ratingDescription.hasText()) {
                            contentDescription = ratingDescription!!
                        } else {
                            invisibleToUser()
                        }
                    },
        ) {
            (1..count).forEach { index ->
                val isActiveIcon = index <= iconCount
                // Each icon animates its own tint, so a change in iconCount fades only the icons
                // whose active state flipped.
                val targetIconColor =
                    if (isActiveIcon) colorCategory.icon else BrandedThemeAccessor.colors.secondary
                val iconColor by animateColorAsState(
                    targetValue = targetIconColor,
                    label = "icon color",
                )
                // Every icon draws the same drawable, looked up from the icon key; its own
                // semantics are cleared so only the merged group description is read.
                Icon(
                    painter = painterResource(MilestoneIconMapperProvider.get().getIconResource(icon)),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .padding(end = AppDimens.ratingIconSpacing())
                            .size(AppDimens.spacingLarge())
                            .clearAndSetSemantics { }
                            .clickable {
                                // Tapping the highest selected icon lowers the rating by one.
                                onIconRatingClick?.invoke(
                                    if (isActiveIcon && index == iconCount) {
                                        // With iconCount 3, tapping icon 3 reports 2, tapping icon
                                        // 2 reports 2 and tapping icon 5 reports 5; with iconCount
                                        // 1, tapping icon 1 reports 0. When onIconRatingClick is
                                        // null, a tap does nothing.
                                        index - 1
                                    } else {
                                        index
                                    },
                                )
                            },
                    tint = iconColor,
                )
            }
        }
        // Remembered so the same requester survives recomposition and stays attached to the value
        // text.
        val focusRequester = remember { FocusRequester() }
        // The value and units sit on one line, cut off with an ellipsis, and the text carries the
        // edit-field description for screen readers.
        Text(
            text = valueText,
            modifier =
                Modifier
                    .weight(0.3f)
                    .bottomBorder(color = accentNormalDark)
                    .clickable {
                        onClick()
                        // Runs after onClick, so the caller's handler sees the tap before focus
                        // moves to this text.
                        focusRequester.requestFocus()
                    }
                    .semantics { contentDescription = fieldDescription }
                    .focusRequester(focusRequester)
                    .focusable(),
            fontSize = AppDimens.entryFontSize(),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * The whole row is one focusable, clickable node; the label and value Texts clear their semantics,
 * so only the row's combined description is announced.
 */
@Composable
fun LabeledEntryRow(
    colorCategory: LogPageColorCategory,
    onClick: () -> Unit,
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    units: String = "",
    description: String? = label,
) {
    val resources = LocalContext.current.resources
    val accentNormalDark =
        when {
            value.isBlank() -> ThemeColors.unset()
            else -> colorCategory.accentDark
        }
    val fieldDescription =
        description ?: resources.getString(StringResourceIds.defaultFieldName)
    val valueLabelText =
        when {
            // For example, description "Weight" and value "70" read as "Weight, 70"; a blank value
            // uses the empty-field template with the name filled in.
            value.isNotBlank() -> "$fieldDescription, $value"
            else -> Phrase.from(
                resources,
                StringResourceIds.emptyFieldDescription,
            ).put("name", fieldDescription).format().toString()
        }
    val focusRequester = remember { FocusRequester() }
    Row(
        modifier =
            modifier
                .padding(vertical = AppDimens.spacingMedium())
                .semantics { contentDescription = valueLabelText }
                .focusRequester(focusRequester)
                .focusable()
                .clickable {
                    onClick()
                    // Focus is requested after onClick runs, on the row itself, which carries the
                    // focusRequester.
                    focusRequester.requestFocus()
                },
    ) {
        Text(
            text = label,
            modifier =
                Modifier
                    .clearAndSetSemantics { }
                    .weight(1f),
        )
        // Units default to an empty string, so the value is followed by a single space when no
        // units are given.
        Text(
            text = "$value $units",
            modifier =
                Modifier
                    .weight(1f)
                    .clearAndSetSemantics { }
                    .bottomBorder(color = accentNormalDark),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Puts the theme's surface colour behind a full-width primary button.
 */
@Composable
fun SaveButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val colors = BrandedThemeAccessor.colors
    Box(
        modifier =
            modifier
                .background(color = colors.surface),
    ) {
        PrimaryButtonSmall(
            text = stringResource(StringResourceIds.save),
            onClick = onClick,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(
                        start = AppDimens.screenHorizontalPadding(),
                        top = AppDimens.spacingMedium(),
                        end = AppDimens.screenHorizontalPadding(),
                        bottom = AppDimens.spacingLarge(),
                    ),
        )
    }
}

/**
 * Centres a fixed 150dp underlined value box, with an optional trailing icon inside it and the
 * units text after it.
 */
@Composable
fun UnlabeledEntryRow(
    onClick: () -> Unit,
    value: String,
    units: String,
    onTrailingIconClick: (() -> Unit)?,
    label: String?,
    colorCategory: LogPageColorCategory,
    modifier: Modifier = Modifier,
) {
    val resources = LocalContext.current.resources
    val accentNormalDark =
        when {
            value.isBlank() -> ThemeColors.unset()
            else -> colorCategory.accentDark
        }
    val fieldDescription =
        buildString {
            append(label ?: resources.getString(StringResourceIds.defaultFieldName))
            if (units.isNotBlank()) {
                append(", $units")
            }
        }
    val valueLabelText =
        when {
            // A set value is read as "70 kg", or as "70" without units; a blank value is read from
            // the empty-field template built on the field description.
            value.isNotBlank() -> if (units.isNotBlank()) "$value $units" else value
            else -> Phrase.from(
                resources,
                StringResourceIds.emptyFieldDescription,
            ).put("name", fieldDescription).format().toString()
        }
    // Names the field in the trailing icon's spoken description, using the "field" placeholder.
    val valueTextField =
        Phrase.from(
            resources,
            StringResourceIds.trailingIconDescription,
        ).put("field", fieldDescription).format().toString()
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(vertical = AppDimens.spacingMedium()),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom,
    ) {
        val focusRequester = remember { FocusRequester() }
        Row(
            modifier =
                Modifier
                    .width(150.dp)
                    .semantics { contentDescription = valueLabelText }
                    .focusRequester(focusRequester)
                    .focusable()
                    .clickable {
                        onClick()
                        focusRequester.requestFocus()
                    }
                    .bottomBorder(color = accentNormalDark),
            verticalAlignment = Alignment.Bottom,
        ) {
            Text(
                text = value,
                modifier =
                    Modifier
                        .weight(1f)
                        .clearAndSetSemantics { },
                textAlign = TextAlign.Center,
            )
            // A value of only spaces still shows the icon, because this check uses isNotEmpty
            // while the underline colour uses isBlank.
            if (onTrailingIconClick != null && value.isNotEmpty()) {
                // Turning off the minimum interactive size lets the IconButton keep
                // trailingIconButtonSize instead of being enlarged to the default touch target.
                CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
                    IconButton(
                        modifier =
                            Modifier
                                .padding(
                                    start = AppDimens.spacingSmall(),
                                    end = AppDimens.spacingSmall(),
                                    bottom = AppDimens.trailingIconBottomPadding(),
                                )
                                .size(AppDimens.trailingIconButtonSize())
                                .wrapContentSize()
                                .semantics {
                                    contentDescription = valueTextField
                                },
                        onClick = onTrailingIconClick,
                    ) {
                        // The drawable itself has no description, because the enclosing IconButton
                        // already carries one.
                        Icon(
                            painter = painterResource(DrawableResourceIds.trailingIcon),
                            contentDescription = null,
                            modifier =
                                Modifier.size(AppDimens.trailingIconSize()),
                            tint = colorCategory.accentDark,
                        )
                    }
                }
            }
        }
        // Units are shown outside the underlined box and are hidden from accessibility services;
        // valueLabelText already speaks them when a value is present.
        if (units.isNotBlank()) {
            Text(
                text = units,
                modifier =
                    Modifier
                        .padding(start = AppDimens.spacingSmall())
                        .clearAndSetSemantics { },
            )
        }
    }
}

/**
 * Returns an empty string for a null time; otherwise it formats the time with the default locale's
 * short time pattern, adjusted to the device's 12- or 24-hour setting.
 */
@Composable
fun getDisplayTime(time: LocalTime?): String {
    if (time == null) return ""
    // Passing null as the date style asks for a time-only pattern in the ISO calendar.
    val pattern =
        DateTimeFormatterBuilder.getLocalizedDateTimePattern(
            null,
            FormatStyle.SHORT,
            IsoChronology.INSTANCE,
            Locale.getDefault(),
        )
    val context = LocalContext.current
    // Reads the device's 12- or 24-hour preference through the context, which is why the function
    // has to be composable.
    val is24Hour = DateFormat.is24HourFormat(context)
    // The locale's short time pattern is turned into its 24-hour form when the device uses one.
    val formatted =
        if (is24Hour) {
            // For example, "h:mm a" becomes "H:mm " after the two replacements, and trim then
            // leaves "H:mm".
            pattern
                .replace("h", "H")
                .replace("a", "")
                .trim()
        } else if (!pattern.contains("a")) {
            // A 24-hour locale pattern gets 12-hour fields and an AM/PM marker, so "HH:mm"
            // becomes "hh:mm a".
            "${pattern.replace("H", "h")} a"
        } else {
            // A 12-hour device with a pattern that already has an AM/PM field keeps the locale
            // pattern unchanged.
            pattern
        }
    return DateTimeFormatter.ofPattern(formatted).format(time)
}
