package com.dordevan.branding.theme.views

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import com.dordevan.branding.theme.AppTypography

// The form pieces of the add entry / add milestone screen, built on the shared views.

/** A round avatar from url, showing the default drawable until (or instead of) it. */
@Composable
fun AvatarImage(url: String?, default: Int, imageSize: Dp, modifier: Modifier = Modifier, cacheKey: String? = null) =
    Avatar(avatarUrl = url, placeholderRes = default, avatarSize = imageSize, modifier = modifier, cacheKey = cacheKey)

/** A labelled check box; the whole row toggles. */
@Composable
fun CheckBoxView(label: String, isChecked: Boolean, modifier: Modifier = Modifier, onCheckedChange: (Boolean) -> Unit) =
    PrimaryCheckbox(label = label, checked = isChecked, modifier = modifier, onValueChange = onCheckedChange)

/** The loading bar across the top of a form. */
@Composable
fun HorizontalProgressIndicator(modifier: Modifier = Modifier) =
    LinearProgressIndicator(modifier = modifier.fillMaxWidth())

/** The primary button that saves a form. */
@Composable
fun SavePrimaryButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) =
    PrimaryButton(text = text, modifier = modifier, enabled = enabled, onClick = onClick)

/** The title above a section of a form. */
@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier, style: TextStyle = AppTypography.buttonText()) =
    Text(text = text, modifier = modifier, style = style)

/** The calendar icon at the end of a date field; isError is kept for callers that tint it. */
fun trailingDateIcon(isError: Boolean): @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.DateRange, contentDescription = null)
}
