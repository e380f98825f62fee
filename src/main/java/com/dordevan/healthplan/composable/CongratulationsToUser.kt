/*
 * Draws a static congratulations screen as one full-width column on the theme background. At the
 * top is a centred headline with the user's name put into a string resource. Below it is a tinted
 * circular panel holding an image and a short message, and a caption sits under the panel. Every
 * colour, spacing and font size comes from the theme helpers, and the only input is the name.
 */
package com.dordevan.healthplan.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.healthplan.LandingImages
import com.dordevan.healthplan.R
import com.squareup.phrase.Phrase
import androidx.compose.foundation.shape.CircleShape

/**
 * The name is used only in the headline, where it fills the "first_name" placeholder.
 */
@Composable
fun CongratulationsToUser(name: String) {
    Column(
        modifier = Modifier
            .background(ThemeColors.backgroundColor())
            .padding(
                top = AppDimens.spacingTop(),
                bottom = AppDimens.spacingBottom(),
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Phrase replaces {first_name} in the resource pattern with the name. With putOptional, a
        // pattern that lacks that key is not an error. Because LocalContext.current is read here,
        // this string is resolved each time the column recomposes.
        val titleString = Phrase
            .from(
                LocalContext.current, R.string.congratulations_message
            )
            .putOptional("first_name", name)
            .format().toString()

        // Screen readers announce this headline, so the personalised greeting is
        // available to all users.
        Text(
            text = titleString,
            modifier = Modifier
                .fillMaxWidth(),
            fontSize = AppDimens.headlineFontSize(),
            textAlign = TextAlign.Center,
            style = AppTypography.headlineStyle()
        )

        // Modifier order sets the circle's size. The box first takes 72% of the column width.
        // Padding then shrinks that area, and aspectRatio(1f) makes the rest square, which is
        // where the background is drawn. For example, a 400dp column gives a 288dp box, and with
        // 8dp side padding the circle is 272dp across.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.72f)
                .padding(
                    horizontal = AppDimens.smallSpacing(),
                    vertical = AppDimens.mediumSpacing(),
                )
                .background(
                    color = ThemeColors.imageBackground(),
                    shape = CircleShape
                )
                .aspectRatio(1f)
                .align(Alignment.CenterHorizontally)
        ) {
            // This column has no size modifier, so it wraps its children at the box's top-start
            // corner. The image's 0.43 fraction is measured against the circle's inner width.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null contentDescription marks the image as decorative, so accessibility
                // services skip it.
                Image(
                    painter = painterResource(id = LandingImages.congratulationsImage),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth(fraction = 0.43f)
                        .padding(
                            top = AppDimens.spacingTop(),
                            bottom = AppDimens.smallSpacing(),
                        ),
                )
                Text(
                    text = stringResource(R.string.enroll_congrats_msg1),
                    modifier = Modifier.padding(horizontal = AppDimens.spacingTop()),
                    color = ThemeColors.bodyTextColor(),
                    fontSize = AppDimens.bodyFontSize(),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = AppDimens.bodyLineHeight(),
                )
            }
        }

        // The parent column aligns its children to the start, and this text does not fill the
        // width. Centring therefore applies only across its own wrapped lines.
        Text(
            text = stringResource(R.string.title_plan_desc),
            modifier = Modifier.padding(horizontal = AppDimens.spacingTop()),
            color = ThemeColors.captionTextColor(),
            fontSize = AppDimens.captionFontSize(),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }
}
