/*
 * Builds a branded screen frame from a Material 3 Scaffold and a centered top app bar: scaffold
 * fills the top-bar slot with TopTitleBar and wraps the body in a padded Box. TopTitleBar
 * assembles its title, navigation and action slots from the public TopBar* composables, which
 * delegate their inner content to lambdas held in ScaffoldComposables. The experimental opt-in
 * covers the testTagsAsResourceId semantics flag.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package com.dordevan.branding.theme.views

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.semantics

import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor

import kotlinx.collections.immutable.ImmutableList

/**
 * The screen title, navigation callback and options are passed straight through to TopTitleBar,
 * which sits in the Scaffold's top-bar slot, while bottomBar goes to the Scaffold unchanged.
 */
@Composable
public fun scaffold(
    screenTitle: String,
    modifier: Modifier = Modifier,
    options: ImmutableList<TopBarOption>? = null,
    fullPadding: Boolean = true,
    onNavigationClick: (() -> Unit)? = null,
    topBar: @Composable () -> Unit = ScaffoldComposables.topBarLambda,
    bottomBar: @Composable () -> Unit = ScaffoldComposables.bottomBarLambda,
    content: @Composable () -> Unit,
): Unit {
    // The semantics are added to the caller's modifier and applied to the scaffold.
    Scaffold(
        modifier = modifier.semantics {
            applyHeadingSemantics()
        },
        topBar = { scaffoldContent(screenTitle, onNavigationClick, options) },
        bottomBar = bottomBar,
        content = { paddingValues -> scaffoldBody(fullPadding, content, paddingValues) },
    )
}

private fun SemanticsPropertyReceiver.applyHeadingSemantics(): Unit {
    // Exposes the test tags of this scaffold's subtree as resource IDs, so tools that only read
    // resource IDs can find them.
    testTagsAsResourceId = true
}

/**
 * Private wrapper so the Scaffold's topBar slot can be a plain lambda that forwards the three
 * top-bar arguments.
 */
@Composable
private fun scaffoldContent(
    screenTitle: String,
    onNavigationClick: (() -> Unit)?,
    options: ImmutableList<TopBarOption>?,
): Unit {
    TopTitleBar(screenTitle, onNavigationClick = onNavigationClick, options = options)
}

/**
 * Fills the space the Scaffold gives the body and pins content to the top-start corner.
 */
@Composable
private fun scaffoldBody(
    fullPadding: Boolean,
    content: @Composable () -> Unit,
    paddingValues: PaddingValues,
): Unit =
    Box(
        modifier =
            Modifier.fillMaxSize().padding(
                // Without full padding only the top inset is applied.
                if (fullPadding) {
                    paddingValues
                } else {
                    // For example, insets of top 64dp and bottom 80dp leave only the 64dp top
                    // padding, so content can run under the bottom bar and to the side edges.
                    PaddingValues(top = paddingValues.calculateTopPadding())
                },
            ),
        contentAlignment = Alignment.TopStart,
        content = {
            content()
        },
    )

/**
 * AnimatedContent keys on options, so swapping to a different list, or to or from null, animates
 * the action row; the nullable value itself is handed to the shared row lambda.
 */
@Composable
public fun TopBarActions(options: ImmutableList<TopBarOption>?): Unit =
    AnimatedContent(
        options,
        content = ScaffoldComposables.animatedRowLambda,
    )

@Composable
public fun TopBarNavigationIcon(onNavigationClick: (() -> Unit)?): Unit {
    // A null callback renders nothing at all, leaving the navigation slot empty rather than
    // showing a disabled button.
    if (onNavigationClick != null) {
        IconButton(
            onClick = onNavigationClick,
            modifier =
                Modifier.wrapContentSize(),
            content = ScaffoldComposables.iconLambda,
        )
    }
}

/**
 * Changing the title string animates between the old and new titles.
 */
@Composable
public fun TopBarTitle(screenTitle: String): Unit =
    AnimatedContent(
        screenTitle,
        content = ScaffoldComposables.titleLambda,
    )

/**
 * The caller's modifier comes first, and the theme's shadow elevation is then added to it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
public fun TopTitleBar(
    screenTitle: String,
    modifier: Modifier = Modifier,
    onNavigationClick: (() -> Unit)? = null,
    options: ImmutableList<TopBarOption>? = null,
): Unit =
    CenterAlignedTopAppBar(
        title = {
            topTitleBarTitle(screenTitle)
        },
        modifier =
            modifier.shadow(
                AppDimens.topBarShadowElevation(),
            ),
        navigationIcon = {
            topTitleBarNavigation(onNavigationClick)
        },
        actions = {
            topTitleBarActions(options)
        },
        expandedHeight = AppDimens.topBarHeight(),
        colors =
            TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = BrandedThemeAccessor.colors.topBarBackground(),
            ),
    )

@Composable
private fun topTitleBarTitle(screenTitle: String): Unit {
    TopBarTitle(screenTitle)
}

@Composable
private fun topTitleBarNavigation(onNavigationClick: (() -> Unit)?): Unit {
    TopBarNavigationIcon(onNavigationClick)
}

@Composable
private fun RowScope.topTitleBarActions(
    options: ImmutableList<TopBarOption>?,
): Unit {
    TopBarActions(options)
}
