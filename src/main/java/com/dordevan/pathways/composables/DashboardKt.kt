/*
 * Lays out a dashboard row that pairs a care team block and a notifications button with a
 * completion progress bar and a caption. Dashboard splits the surface-colored row into two
 * weighted columns and passes its title into CareTeamIntegration, which renders a heading, a
 * subtitle and an image loaded by Coil. The percentage value feeds both the visible progress label
 * and a separate spoken description, each built with Phrase from the Context. Button clicks go
 * straight to the caller's onButtonClick lambda, and neither composable keeps any remembered
 * state.
 */
package com.dordevan.pathways.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import coil.compose.AsyncImage
import com.dordevan.branding.theme.ThemeColors as AppColors
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.views.CompletionProgressBar
import com.dordevan.branding.theme.views.PrimaryButtonSmall
import com.dordevan.pathways.R
import com.squareup.phrase.Phrase

/**
 * Shows the dashboard; percentage defaults to 100 and is passed unchanged to the progress bar and
 * both Phrase strings, so no clamping happens here.
 */
@Composable
fun Dashboard(percentage: Int = 100, title: String = "", onButtonClick: () -> Unit = {}) {
    // Phrase.from needs a Context, unlike stringResource, so the composition-local Context is read
    // once here and used for both formatted strings.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .background(BrandedThemeAccessor.colors.surface)
            .padding(
                start = AppDimens.horizontalScreenPadding(),
                top = AppDimens.topScreenPadding(),
                end = AppDimens.horizontalScreenPadding(),
                bottom = AppDimens.defaultSpacing()
            )
            .fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically
    ){
        // Weights 5 and 3 give this column five eighths of the padded row width and the right
        // column three eighths; merging descendants asks accessibility services to treat this
        // column's contents as one node.
        Column(
            modifier = Modifier
                .weight(5f)
                .fillMaxWidth()
                .semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CareTeamIntegration(title)
            PrimaryButtonSmall(
                text = stringResource(R.string.notifications),
                onClick = onButtonClick,
                modifier = Modifier.padding(vertical = AppDimens.defaultSpacing())
            )
        }
        Column(
            modifier = Modifier
                .weight(3f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Built before the bar so the caption below can expose it as its spoken description.
            // Both completedDescription and percentageCompleted must contain a percentage key,
            // because Phrase rejects a put key that the pattern lacks. With percentage 40, that
            // key becomes 40 in each string.
            val completedDescription = Phrase.from(context, R.string.completedDescription).put(
                "percentage",
                percentage
            ).format().toString()
            CompletionProgressBar(
                percent = percentage,
                label = Phrase.from(context, R.string.percentageCompleted).put(
                    "percentage",
                    percentage
                ).format().toString()
            )
            // The visible text is the care team code string, but clearAndSetSemantics drops that
            // text from accessibility and replaces it with a button role and the completion
            // description, so a screen reader hears the percentage sentence instead.
            Text(
                text = stringResource(R.string.careTeamCode),
                style = TextStyle(
                    color = AppColors.textPrimary(),
                    fontSize = AppDimens.captionFontSize(),
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppTypography.bodyFontFamily()
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .clearAndSetSemantics {
                        role = Role.Button
                        contentDescription = completedDescription
                    }
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * Shows the care team heading, subtitle and image; title is never shown as text but is handed to
 * Coil as the image model.
 */
@Composable
fun CareTeamIntegration(title: String = "") {
    // Loaded once and reused as both the loading placeholder and the error image, so a pending
    // load and a failed load look the same.
    val placeholder = painterResource(R.drawable.careTeamPlaceholder)
    // Reads the whole block as a single accessibility node
    Column(
        modifier = Modifier.semantics(mergeDescendants = true) {}
    ) {
        Text(
            text = stringResource(R.string.careTeamTitle),
            modifier = Modifier.padding(bottom = AppDimens.defaultSpacing()),
            style = TextStyle(
                color = AppColors.textPrimary(),
                fontSize = AppDimens.titleFontSize(),
                fontFamily = AppTypography.headingFontFamily()
            )
        )
        Text(
            text = stringResource(R.string.careTeamSubtitle),
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = AppDimens.smallSpacing(), bottom = AppDimens.defaultSpacing()),
            color = AppColors.textSecondary(),
            style = TextStyle(
                fontSize = AppDimens.bodyFontSize(),
                fontFamily = AppTypography.bodyFontFamily()
            )
        )
        // Takes 65 percent of the column width and scales the image to that width while keeping
        // its aspect ratio, so its height follows the source image.
        AsyncImage(
            model = title,
            contentDescription = stringResource(R.string.careTeamImageDescription),
            modifier = Modifier
                .padding(top = AppDimens.defaultSpacing())
                .fillMaxWidth(0.65f),
            placeholder = placeholder,
            error = placeholder,
            alignment = Alignment.Center,
            contentScale = ContentScale.FillWidth
        )
    }
}
