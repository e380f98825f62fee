/*
 * Builds the help dialog's FAQ body and the dialog that shows it. The body is a column of three
 * titled sections with bulleted answers, drawn in the branded body style. Answers in the second
 * section mark one phrase in the header color. ShowHelpDialog passes this body to InfoDialog as
 * its content.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import app.resources.StringRes
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.buildContentWithStyledText
import com.dordevan.branding.theme.views.Bullet as bullet
import com.dordevan.branding.theme.views.Bullet as bulletAnnotated
import dialogs.InfoDialog

@Composable
fun EmailVerificationFaqDialogContent(modifier: Modifier = Modifier) {
    // Children stack in code order, and the passed modifier applies only to the column; each child
    // builds its own padding.
    Column(modifier) {
        val typography = BrandedThemeAccessor.typography.body.regular
        // Headers reuse the body style with only the color changed, so their size matches the
        // answers; the same color also marks the highlighted phrase further down.
        val headerTypography = typography.copy(color = ThemeColors.brandedText)
        // Only this first title has spacingLarge above it; the later titles use spacingMedium.
        Text(
            stringResource(StringRes.faq_first_section_title),
            modifier = Modifier.padding(top = AppDimens.spacingLarge),
            style = headerTypography
        )
        bullet(
            stringResource(StringRes.faq_first_section_answer),
            Modifier.padding(start = AppDimens.spacingSmall),
            typography
        )
        // Sub-points are indented by spacingMedium rather than spacingSmall, which nests them one
        // step under the answer above.
        bullet(
            stringResource(StringRes.faq_first_section_sub_point_a),
            Modifier.padding(start = AppDimens.spacingMedium),
            typography
        )
        bullet(
            stringResource(StringRes.faq_first_section_sub_point_b),
            Modifier.padding(start = AppDimens.spacingMedium),
            typography
        )
        // The gap sets the follow-up apart from the sub-points, and its spacingSmall indent
        // returns it to the answer level.
        Spacer(Modifier.size(AppDimens.spacingMedium))
        bullet(
            stringResource(StringRes.faq_first_section_follow_up),
            Modifier.padding(start = AppDimens.spacingSmall),
            typography
        )
        Text(
            stringResource(StringRes.faq_second_section_title),
            modifier = Modifier.padding(top = AppDimens.spacingMedium),
            style = headerTypography
        )
        // The highlighted phrase is drawn in the header color inside the regular answer text
        bulletAnnotated(
            buildContentWithStyledText(
                stringResource(StringRes.faq_second_section_first_answer),
                arrayOf(stringResource(StringRes.faq_highlighted_phrase)),
                SpanStyle(color = typography.color),
                SpanStyle(color = headerTypography.color)
            ),
            Modifier.padding(start = AppDimens.spacingSmall)
        )
        // bullet and bulletAnnotated are two aliases of the same imported Bullet. The overload is
        // picked by the arguments, so here the styled content is passed without a typography.
        bulletAnnotated(
            buildContentWithStyledText(
                stringResource(StringRes.faq_second_section_second_answer),
                arrayOf(stringResource(StringRes.faq_highlighted_phrase)),
                SpanStyle(color = typography.color),
                SpanStyle(color = headerTypography.color)
            ),
            Modifier.padding(start = AppDimens.spacingSmall)
        )
        Text(
            stringResource(StringRes.faq_third_section_title),
            modifier = Modifier.padding(top = AppDimens.spacingMedium),
            style = headerTypography
        )
        bullet(
            stringResource(StringRes.faq_third_section_first_answer),
            Modifier.padding(start = AppDimens.spacingSmall),
            typography
        )
        bullet(
            stringResource(StringRes.faq_third_section_second_answer),
            Modifier.padding(start = AppDimens.spacingSmall),
            typography
        )
    }
}

/**
 * onDismiss defaults to a no-op, so callers may leave it out; the FAQ body is handed over as a
 * lambda and composed inside InfoDialog.
 */
@Composable
fun ShowHelpDialog(onDismiss: () -> Unit = {}) {
    InfoDialog(
        title = stringResource(StringRes.email_verification_help_title),
        contentComposable = { EmailVerificationFaqDialogContent() },
        onDismiss = onDismiss
    )
}
