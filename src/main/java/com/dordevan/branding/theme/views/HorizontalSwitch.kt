/*
 * Draws a labelled on/off switch row in Compose, where the whole row is a single toggleable
 * element with the switch role, so a tap anywhere on it reports the new value through
 * onCheckChanged. HorizontalSwitch places an icon-and-switch group and a text column of label,
 * attribution and error text side by side, and weightedTextField picks their order. The private
 * helpers each draw one of those pieces. The inner Switch has its semantics cleared, so
 * accessibility services see only the merged row. primarySwitchColors supplies the theme colours
 * for the toggle.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import app.resources2.ResourceIds
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.appendOptional
import com.dordevan.branding.theme.appendStarred

/**
 * The caller's modifier is chained after toggleable and semantics, so padding it adds falls inside
 * the tappable area. If labelContent is replaced, the label, isRequired, isOptional and textStyle
 * parameters no longer affect the label.
 */
@Composable
fun HorizontalSwitch(
    checked: Boolean,
    onCheckChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    weightedTextField: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    enabled: Boolean = true,
    showIcon: Boolean = false,
    isError: Boolean = false,
    text: String = "",
    textFieldEnabled: Boolean = true,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    isRequired: Boolean = false,
    isOptional: Boolean = false,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    attribution: Boolean = false,
    attributionText: String = "",
    labelContent : @Composable () -> Unit = { SwitchLabel(isOptional, label, isRequired, textStyle) }
) {


    // toggleable calls onCheckChanged with the negation of checked. mergeDescendants folds the
    // label and error text into one accessibility node, so they are read together with the switch
    // state.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(
                value = checked,
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                enabled = enabled,
                role = Role.Switch,
                onValueChange = onCheckChanged)
            .semantics(mergeDescendants = true, properties = {})
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.rowSpacing),
        verticalAlignment = verticalAlignment) {

        // When true, the text column takes weight(1f), fills the remaining width and pushes the
        // switch to the far end. When false, the switch comes first and the text column keeps its
        // natural width.
        if (weightedTextField) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                labelContent()

                SwitchAttribution(attribution, attributionText)

                SwitchTextField(isError, text, textFieldEnabled)
            }

            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {

                SwitchIcon(isError, showIcon)

                // The Switch gets the same callback, so a tap handled by the switch itself reports
                // the same new value as a tap on the row.
                SwitchToggle(checked, onCheckChanged, enabled)
            }
        }
        else {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {

                SwitchIcon(isError, showIcon)

                SwitchToggle(checked, onCheckChanged, enabled)
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                labelContent()

                SwitchAttribution(attribution, attributionText)

                SwitchTextField(isError, text, textFieldEnabled)
            }
        }
    }
}

/** The attribution text under a switch's label, shown only when attribution is set. */
@Composable
private fun SwitchAttribution(attribution: Boolean, attributionText: String) {
    // Both conditions must hold: attribution = true with an empty attributionText draws nothing.
    if (attribution && attributionText.isNotEmpty()) {
        Text(
            text = attributionText,
            style = LocalTextStyle.current.copy(fontSize = AppDimens.captionFontSize)
        )
    }
}

@Composable
private fun SwitchLabel(
    isOptional: Boolean,
    label: String,
    isRequired: Boolean,
    textStyle: TextStyle
) {
    // isOptional wins over isRequired. For example, isOptional = true with isRequired = true takes
    // the appendOptional branch, and the required flag is never consulted.
    val labelText: AnnotatedString = if (isOptional) {
        appendOptional(label)
    } else {
        appendStarred(label, isRequired)
    }

    Text(
        text = labelText,
        style = textStyle
    )
}

@Composable
private fun SwitchIcon(isError: Boolean, showIcon: Boolean) {
    // Either flag shows the icon, and isError decides its tint. So isError = true with showIcon =
    // false still draws it in the error colour.
    if (isError || showIcon) {
        Icon(
            modifier = Modifier.padding(end = AppDimens.iconEndPadding),
            painter = painterResource(ResourceIds.switch_icon),
            contentDescription = null,
            tint = if (isError) ThemeColors.error else ThemeColors.outline
        )
    }
}

@Composable
private fun SwitchToggle(
    checked: Boolean,
    onCheckChanged: (Boolean) -> Unit,
    enabled: Boolean
) {
    // clearAndSetSemantics removes the switch's own accessibility node. The row's Role.Switch is
    // then the only one announced, rather than two toggles being reported.
    Switch(
        checked = checked,
        onCheckedChange = onCheckChanged,
        modifier = Modifier.clearAndSetSemantics { },
        enabled = enabled,
        colors = primarySwitchColors()
    )
}

@Composable
private fun SwitchTextField(
    isError: Boolean,
    text: String,
    textFieldEnabled: Boolean
) {
    ErrorText(isError, text, AppDimens.textFieldSize, textFieldEnabled)
}

/**
 * The thumb is primary in both states, so checked and unchecked differ only by track colour:
 * onPrimary versus surfaceVariant at 60% alpha. Disabled thumb and track colours fall back to
 * SwitchDefaults.
 */
@Composable
fun primarySwitchColors(): SwitchColors = SwitchDefaults.colors(
    checkedThumbColor = ThemeColors.primary,
    checkedTrackColor = ThemeColors.onPrimary,
    checkedBorderColor = ThemeColors.outline,
    uncheckedThumbColor = ThemeColors.primary,
    uncheckedTrackColor = ThemeColors.surfaceVariant.copy(alpha = 0.6f),
    uncheckedBorderColor = ThemeColors.outline,
    disabledCheckedBorderColor = ThemeColors.outline,
    disabledUncheckedBorderColor = ThemeColors.outline,
)
