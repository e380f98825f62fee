/*
 * Supplies the scaffold's slot contents as composable lambdas kept in fields of a singleton
 * object. Each lambda forwards to a private composable. The title and option-row lambdas run with
 * an AnimatedContentScope receiver and pass that scope along, but the callee ignores it. The top
 * and bottom bar lambdas draw nothing. The file-level opt-in is required for testTagsAsResourceId.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package com.dordevan.branding.theme.views

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.headerContentColor
import kotlinx.collections.immutable.ImmutableList
import app.resources2.AppStrings
import app.resources2.ResourceIds

/**
 * Composable lambdas used by the scaffold's slots.
 */
object ScaffoldComposables {

    /**
     * Centres the title across the full width and keeps it to one line, cutting longer text with
     * an ellipsis.
     */
    @Composable
    private fun titleContent(
        @Suppress("UNUSED_PARAMETER") self: AnimatedContentScope,
        title: String,
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                modifier = Modifier.semantics(mergeDescendants = false) {
                    // Marks the title as a heading for accessibility services. Setting
                    // testTagsAsResourceId exposes the "header" tag as a resource id, so
                    // view-based UI tools can find it.
                    heading()
                    testTag = "header"
                    testTagsAsResourceId = true
                },
                text = title,
                color = headerContentColor(),
                style = BrandedThemeAccessor.typography.headingSmall,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }

    @Composable
    private fun iconContent() {
        // The icon takes the same header content colour as the title, so both match on the header
        // background.
        Icon(
            painter = painterResource(ResourceIds.scaffoldIcon),
            contentDescription = stringResource(AppStrings.scaffoldIconDescription),
            tint = headerContentColor()
        )
    }

    /**
     * Empty body, so the slot it fills shows nothing.
     */
    @Composable
    private fun topBarContent() {}

    @Composable
    private fun bottomBarContent() {}

    @Composable
    private fun animatedRowContent(
        @Suppress("UNUSED_PARAMETER") self: AnimatedContentScope,
        optionList: ImmutableList<TopBarOption>?,
    ) {
        androidx.compose.foundation.layout.Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // A null list leaves the row empty. Options are drawn in list order, and each is
            // centred vertically, overriding the row's Top alignment.
            optionList?.forEach { option ->
                option.OpenImpl(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                )
            }
        }
    }

    /**
     * Held as fields of the object, so every caller receives the same lambda instance.
     */
    val topBarLambda: @Composable () -> Unit = { topBarContent() }
    val bottomBarLambda: @Composable () -> Unit = { bottomBarContent() }
    /**
     * Here this is the AnimatedContentScope receiver, forwarded as titleContent's first argument.
     */
    val titleLambda: @Composable (AnimatedContentScope.(String) -> Unit) = { title ->
        titleContent(this, title)
    }
    val iconLambda: @Composable () -> Unit = { iconContent() }
    val animatedRowLambda: @Composable (AnimatedContentScope.(ImmutableList<TopBarOption>?) -> Unit) = { optionList ->
        animatedRowContent(this, optionList)
    }
}
