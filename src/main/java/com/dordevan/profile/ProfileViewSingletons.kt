/*
 * Keeps composable lambdas in one object, so each is created once and every caller shares the same
 * instance. The text lambda fits AnimatedContent's content slot and receives the shown string;
 * both take spacing, size and colour from the theme.
 */
package com.dordevan.profile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight

import app.resources.DrawableResources

import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors

internal object ProfileViewSingletons {

    /**
     * The empty clearAndSetSemantics block strips this text from accessibility semantics, so
     * screen readers skip it.
     */
    val textLambda: @Composable (AnimatedContentScope.(String) -> Unit) = {
        Text(
            it, modifier =
                Modifier
                    .padding(top = AppDimens.topSpacing())
                    .clearAndSetSemantics { },
            color = ThemeColors.contentColor(),
            fontWeight = FontWeight.Companion.SemiBold
        )
    }

    /**
     * A null content description marks the icon as decorative, so accessibility services do not
     * announce it.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painterResource(DrawableResources.PROFILE_ICON),
            contentDescription = null,
            modifier = Modifier.size(AppDimens.iconSize()),
            tint = ThemeColors.contentColor()
        )
    }
}
