/*
 * Provides a capture-free composable list-item lambda that shows the audience heading from string
 * resources, padded vertically by the theme's vertical padding.
 */
package com.dordevan.community.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.Heading as heading
import resources.R

/**
 * Compose `content` lambda for CommunityAudienceFragment with no captures, hoisted to an `object`
 * singleton.
 */
internal object CommunityAudienceSingletons {
    /**
     * As an initializer of an object property, this lambda is created once, so every use shares
     * the same instance rather than allocating a new one per composition.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        heading(
            stringResource(R.string.community_audience_heading),
            Modifier.padding(vertical = AppDimens.verticalPadding())
        )
    }
}
