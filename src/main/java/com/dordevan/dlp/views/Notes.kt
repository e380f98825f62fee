/*
 * Renders two pieces of a log section, an image row with an action button and a free-text notes
 * field, both reading and writing the `image` and `notes` holders on `SectionUiModel`.
 * `AddChangeImage` only reads the image value and forwards taps to the caller through two separate
 * callbacks: `onImageClick` for the thumbnail and `onAddChangeClick` for the button. `TextArea`
 * binds the notes value both ways, so each edit is stored in the model and then shown from it.
 * Both composables take a `LogPageColorCategory` so text and borders use the section's accent
 * colour.
 */
package com.dordevan.dlp.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.dlp.R
import com.dordevan.dlp.data.model.LogPageColorCategory
import extensions.isNotNullOrEmpty
import models.SectionUiModel
import modifiers.coloredBorder

@Composable
fun AddChangeImage(
    sectionUiModel: SectionUiModel,
    colorCategory: LogPageColorCategory,
    onImageClick: () -> Unit,
    onAddChangeClick: () -> Unit,
) {
    val image = sectionUiModel.image.value
    // This one flag decides both whether the thumbnail is drawn and which button label is shown,
    // so the two always agree.
    val hasImage = image.isNotNullOrEmpty()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppDimens.spacingLarge(),
                end = AppDimens.spacingLarge(),
                bottom = AppDimens.spacingSmall()
            )
    ) {
        if (hasImage) {
            AsyncImage(
                modifier = Modifier
                    .size(90.dp)
                    .clickable {
                        // Only the thumbnail reports here. The button below uses its own callback,
                        // so a caller can tell viewing apart from changing.
                        onImageClick()
                    },
                model = image,
                contentDescription = stringResource(R.string.baby_pic),
                contentScale = ContentScale.Crop
            )
        }
        // The weighted spacer takes all leftover width, so the button stays at the end of the row
        // whether or not a thumbnail precedes it.
        Spacer(modifier = Modifier.weight(1f))
        TextButton(
            shape = RoundedCornerShape(AppDimens.buttonCornerRadius()),
            colors = ButtonDefaults.buttonColors(ThemeColors.buttonBackground()),
            contentPadding = PaddingValues(
                vertical = AppDimens.spacingLarge()
            ),
            onClick = onAddChangeClick,
        ) {
            // With an image present the label reads as edit; otherwise it reads as add/change. The
            // text uses the category's dark accent rather than the button's own content colour.
            Text(
                text = if (hasImage)
                    stringResource(R.string.edit)
                else
                    stringResource(R.string.add_change),
                color = colorCategory.accentDark,
                fontSize = AppDimens.buttonTextSize(),
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppTypography.fontFamily(),
                letterSpacing = AppDimens.buttonLetterSpacing()
            )
        }
    }
}

@Composable
fun TextArea(
    sectionUiModel: SectionUiModel,
    colorCategory: LogPageColorCategory
) {
    // The colour handed to `coloredBorder` is the inactive one while notes are null or "" and
    // switches to the accent once any character is typed, so the outline marks whether notes
    // exist.
    val backgroundColor = if (sectionUiModel.notes.value.isNullOrEmpty()) ThemeColors.inactiveBorder() else colorCategory.accentDark
    // The hint is only attached as a semantics content description for accessibility; nothing
    // draws it as visible placeholder text.
    val hint = stringResource(R.string.add_notes)
    // `orEmpty` turns a null note into "", so the field always has a string. Writing every change
    // straight back into `notes.value` makes the model the single source of the shown text. The
    // horizontal and vertical padding comes before `coloredBorder` in the chain and the bottom
    // padding after it, so the two spacings apply on opposite sides of that modifier.
    BasicTextField(
        value = sectionUiModel.notes.value.orEmpty(),
        onValueChange = { sectionUiModel.notes.value = it },
        modifier = Modifier
            .semantics { contentDescription = hint }
            .fillMaxWidth()
            .padding(horizontal = AppDimens.spacingLarge(), vertical = AppDimens.spacingSmall())
            .coloredBorder(color = backgroundColor)
            .padding(bottom = AppDimens.spacingMedium()),
        textStyle = BrandedThemeAccessor.typography.body.regular,
        cursorBrush = SolidColor(ThemeColors.cursor())
    )
}
