/*
 * Supplies the title for an animated add-children screen. TitleContent is a lambda with an
 * AnimatedContentScope receiver that takes the current target string and passes it to a private
 * composable, which draws it in the theme's primary text color with the app's title size, weight
 * and letter spacing.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor

object AddChildComposables {

    @Composable
    private fun AnimatedContentScope.AnimatedTitle(targetState: String) {
        Text(
            text = targetState,
            color = BrandedThemeAccessor.colors.primaryText,
            fontSize = AppDimens.titleFontSize(),
            fontWeight = FontWeight.Companion.SemiBold,
            letterSpacing = AppDimens.titleLetterSpacing()
        )
    }

    val TitleContent: @Composable AnimatedContentScope.(String) -> Unit = { AnimatedTitle(it) }
}
