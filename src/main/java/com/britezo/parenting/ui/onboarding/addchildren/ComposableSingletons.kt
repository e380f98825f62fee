/*
 * Provides a shared composable lambda that draws the string an AnimatedContent hands it as a
 * semibold title, using the brand theme's primary text color and title font size and letter
 * spacing.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.BrandTheme
import com.dordevan.branding.theme.AppDimens.titleFontSize
import com.dordevan.branding.theme.AppDimens.titleLetterSpacing

/**
 * Content lambda for an AnimatedContent that shows its target text.
 */
object ComposableSingletons {
    /**
     * Being a val on an object, one lambda instance serves every caller; during a transition
     * AnimatedContent invokes it for both outgoing and incoming strings, so each gets identical
     * styling.
     */
    val animatedLabel: @Composable AnimatedContentScope.(String) -> Unit = { targetState ->
        Text(
            text = targetState,
            color = BrandTheme.colors.primaryText,
            fontSize = titleFontSize,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = titleLetterSpacing,
        )
    }
}
