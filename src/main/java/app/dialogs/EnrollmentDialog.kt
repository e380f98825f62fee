/*
 * Shows a modal enrollment prompt that the user can leave only through its buttons. The dismiss
 * request handler does nothing and outside clicks are turned off, so closing the dialog is up to
 * the caller's button callbacks. From top to bottom the content is a greeting heading built from a
 * phrase template with the first name, and a circular panel holding an illustration and the
 * message. Below these come an optional detail line, the primary button and an optional secondary
 * button. Every text except the greeting comes from a string resource id the caller passes in.
 */
package app.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.DialogProperties
import app.resources.DrawableResources
import app.resources.StringResources
import phrase.PhraseBuilder
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryButton

/**
 * Renders the dialog whenever it is composed, so the caller shows or hides it by including or
 * omitting this call. The detail text and second button each appear only when their resource id is
 * non-null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EnrollmentDialog(
    firstName: String,
    messageRes: Int,
    button1Res: Int,
    onButton1Click: () -> Unit,
    modifier: Modifier = Modifier,
    detailRes: Int? = null,
    button2Res: Int? = null,
    onButton2Click: (() -> Unit)? = null
) {
    // Modifier order matters here: the outer horizontal padding keeps the rounded background off
    // the screen edges, and the last padding insets the content below the top corner. Turning off
    // the platform default width lets fillMaxWidth span the screen.
    AlertDialog(
        onDismissRequest = {},
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.spacingMedium())
            .background(ThemeColors.dialogBackground(), RoundedCornerShape(AppDimens.dialogCornerRadius()))
            .padding(top = AppDimens.dialogTopPadding()),
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true,
        ),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The heading semantics let accessibility services announce the greeting as a heading.
            // The put key has to match a placeholder in the template string for the name to be
            // filled in.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { heading() },
                text = PhraseBuilder
                    .create(LocalContext.current, StringResources.enrollment_welcome_message)
                    .put("first_name", firstName)
                    .build().toString(),
                fontSize = AppDimens.firstNameFontSize(),
                textAlign = TextAlign.Center,
                style = AppTypography.firstNameStyle(),
            )

            // aspectRatio(1f) makes the area square, so CircleShape draws a full circle instead of
            // an oval, and its height follows the available width.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = AppDimens.imageCircleHorizontalPadding(),
                        vertical = AppDimens.imageCircleVerticalPadding()
                    )
                    .background(ThemeColors.imageCircleBackground(), CircleShape)
                    .aspectRatio(1f)
                    .align(Alignment.CenterHorizontally)
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The image takes 43 percent of the panel's width. Its null content
                    // description marks it as decorative, so screen readers skip it.
                    Image(
                        modifier = Modifier
                            .fillMaxWidth(fraction = 0.43f)
                            .padding(top = AppDimens.spacingLarge(), bottom = AppDimens.spacingMedium()),
                        painter = painterResource(DrawableResources.enrollment_illustration),
                        contentDescription = null
                    )

                    Text(
                        modifier = Modifier.padding(horizontal = AppDimens.spacingLarge()),
                        text = stringResource(messageRes),
                        color = ThemeColors.messageColor(),
                        fontSize = AppDimens.messageFontSize(),
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = AppDimens.messageLineHeight()
                    )
                }
            }

            // The detail line is laid out only when a resource id is given; otherwise the primary
            // button follows the circle directly.
            detailRes?.let {
                Text(
                    modifier = Modifier.padding(
                        start = AppDimens.detailHorizontalPadding(),
                        end = AppDimens.detailHorizontalPadding(),
                        bottom = AppDimens.detailBottomPadding()
                    ),
                    text = stringResource(detailRes),
                    color = ThemeColors.detailColor(),
                    fontSize = AppDimens.detailFontSize(),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }

            PrimaryButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(button1Res),
                onClick = onButton1Click
            )

            // The second button needs only its label id to appear. If onButton2Click is null, the
            // button is still shown but a tap does nothing.
            button2Res?.let {
                InverseButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AppDimens.buttonTopPadding(), bottom = AppDimens.spacingMedium()),
                    text = stringResource(button2Res),
                    color = ThemeColors.secondaryButtonColor(),
                    onClick = { onButton2Click?.invoke() },
                )
            }
        }
    }
}
