/*
 * Shows a notifications feed built with Compose inside a fragment, driven by the view model's
 * uiState flow. Each onStart calls loadNotifications, and the screen then shows an error screen, a
 * loading screen or the list, depending on the state. The list sits in a pull-to-refresh box: a
 * refresh sets the view model's isRefreshing flag and reloads through the same call. A row with a
 * non-empty url opens it through DeepLinkUtils. Action buttons open their own url and then finish
 * the hosting activity. For accessibility, the title alone carries a combined spoken description
 * and the other texts are hidden.
 */
package com.britezo.parenting.ui.fragments.notificationsfeed

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.avatarCoverageHero
import com.dordevan.branding.theme.badgeBackground
import com.dordevan.branding.theme.badgeText
import com.dordevan.branding.theme.AppDimens.cornerRadius
import com.dordevan.branding.theme.displayMargin
import com.dordevan.branding.theme.dividerColor
import com.dordevan.branding.theme.AppDimens.dividerThickness
import com.dordevan.branding.theme.AppDimens.spacingLarge
import com.dordevan.branding.theme.AppDimens.spacingMedium
import com.dordevan.branding.theme.AppDimens.spacingSmall
import com.dordevan.branding.theme.AppDimens.spacingXLarge
import com.dordevan.branding.theme.textSecondary
import com.dordevan.branding.theme.textSizeMedium
import com.dordevan.branding.theme.textSizeSmall
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.LoadingScreen
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.Avatar as avatar
import com.britezo.ovia.utils.DeepLinkUtils
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import errordialog.createErrorMessage
import app.torrera.ErrorScreen
import kotlinx.collections.immutable.ImmutableList

/**
 * Overrides ComposableContent and getScreenName from HiltNotificationsFeedFragment, and hooks the
 * fragment lifecycle to start loading and to set the title.
 */
class NotificationsFeedFragment : HiltNotificationsFeedFragment() {

    /**
     * Scoped to this fragment by viewModels(), so every composable here reads and writes the same
     * instance, including its mutable isRefreshing flag.
     */
    private val viewModel: NotificationsFeedViewModel by viewModels()

    @Suppress("LongMethod")
    @Composable
    override fun ComposableContent() {
        NotificationsFeedScreen()
    }

    @Composable
    private fun NotificationsFeedScreen() {
        // collectAsState recomposes this screen each time uiState emits a new value.
        val state by viewModel.uiState.collectAsState()

        // Binding the state to a local val lets the branches smart-cast it, which the delegated
        // state property cannot do.
        when (val currentState = state) {
            is UiState.Error -> {
                // The retry button calls loadNotifications, the same call used on start and on
                // pull-to-refresh.
                val errorMessage = createErrorMessage(
                    LocalContext.current
                )
                ErrorScreen(
                    error = errorMessage,
                    onRetryClick = { viewModel.loadNotifications() }
                )
            }

            UiState.Loading -> {
                LoadingScreen()
            }

            is UiState.ShowContent -> {
                // Only a NotificationsFeedContent payload is drawn; any other ShowContent type
                // leaves the screen empty.
                when (val type = currentState.type) {
                    is NotificationsFeedContent -> Content(items = type.data)
                    else -> {}
                }
            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun Content(items: ImmutableList<NotificationUiModel>) {
        // The box and the custom indicator share this remembered state, so the indicator follows
        // the pull gesture.
        val pullToRefreshState = rememberPullToRefreshState()

        PullToRefreshBox(
            isRefreshing = viewModel.isRefreshing,
            onRefresh = {
                viewModel.isRefreshing = true
                viewModel.loadNotifications()
            },
            modifier = Modifier.fillMaxSize(),
            state = pullToRefreshState,
            indicator = {
                PullToRefreshDefaults.Indicator(
                    state = pullToRefreshState,
                    isRefreshing = viewModel.isRefreshing,
                    modifier = Modifier.align(Alignment.TopCenter),
                    color = BrandedThemeAccessor.colors.progressIndicator
                )
            }
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = WindowInsets.navigationBars.asPaddingValues()
            ) {
                items(items) { item ->
                    NotificationItem(item)
                }
                item {}
            }
        }
    }

    @Suppress("LongMethod")
    @Composable
    private fun NotificationItem(item: NotificationUiModel) {
        with(item) {
            // A row is clickable and announced as a button only when it has a url. With an empty
            // url it gets the plain Modifier and has no click action.
            val notificationClickModifier = Modifier
                .fillMaxWidth()
                .then(
                    if (url.isNotEmpty()) {
                        Modifier
                            .clickable {
                                // requireContext throws if the fragment is no longer attached when
                                // the click arrives.
                                DeepLinkUtils.openLink(requireContext(), url)
                            }
                            .semantics(mergeDescendants = true) {
                                role = Role.Button
                            }
                    } else {
                        Modifier
                    }
                )

            Row(
                modifier = notificationClickModifier
                    .padding(
                        start = displayMargin,
                        end = displayMargin,
                        top = spacingLarge
                    ),
                horizontalArrangement = Arrangement.spacedBy(spacingMedium)
            ) {
                avatar(
                    avatarUrl = icon,
                    placeholderRes = R.drawable.ic_default_avatar_adult,
                    avatarSize = avatarCoverageHero
                )

                Column {
                    Row {
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = spacingLarge)
                        ) {
                            // The description is joined with the default ", " separator. For
                            // example, title "Sale", an empty subtitle, a non-dismissable item and
                            // footer "2h" give "Sale, " + new_cap + ", 2h". The empty subtitle is
                            // dropped by takeIf.
                            Text(
                                text = title,
                                modifier = Modifier.clearAndSetSemantics {
                                    // Reads the whole notification as one announcement
                                    contentDescription =
                                        listOfNotNull(
                                            title,
                                            subtitle.takeIf { it.isNotEmpty() },
                                            if (!isDismissable) getString(R.string.new_cap) else null,
                                            footer
                                        ).joinToString()
                                },
                                fontSize = textSizeMedium
                            )

                            if (subtitle.isNotEmpty()) {
                                Text(
                                    text = subtitle,
                                    modifier = Modifier
                                        .padding(
                                            top = spacingSmall
                                        )
                                        .clearAndSetSemantics { },
                                    color = textSecondary
                                )
                            }
                        }

                        // Non-dismissable items get a visual badge from new_caps. Screen readers
                        // hear new_cap through the title description instead.
                        if (!isDismissable) {
                            NewTag()
                        }
                    }

                    // An item with no actions gets no button row and none of its padding.
                    if (actions.isNotEmpty()) {
                        ActionButtons(actions)
                    }

                    // The footer is drawn for every item and silenced here because the title
                    // description already includes it.
                    Text(
                        text = footer,
                        modifier = Modifier
                            .padding(
                                start = spacingLarge,
                                top = spacingSmall
                            )
                            .clearAndSetSemantics { },
                        color = textSecondary
                    )

                    Divider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = dividerThickness,
                                top = spacingSmall
                            ),
                        thickness = dividerThickness,
                        color = dividerColor
                    )
                }
            }
        }
    }

    @Composable
    private fun ActionButtons(actions: ImmutableList<NotificationActionUiModel>) {
        Row(
            modifier = Modifier.padding(
                top = spacingXLarge,
                bottom = displayMargin
            ),
            horizontalArrangement = Arrangement.spacedBy(displayMargin)
        ) {
            // Index 0 gets the primary style and every later action the inverse style. Each button
            // has weight(1f), so they split the row width equally after the displayMargin gaps;
            // two actions each take half the remaining width.
            actions.forEachIndexed { pos, item ->
                if (pos == 0) {
                    PrimaryButton(
                        text = item.buttonText,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        onClick = {
                            DeepLinkUtils.openLink(requireContext(), item.url)
                            requireActivity().finish()
                        }
                    )
                } else {
                    InverseButton(
                        text = item.buttonText,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        onClick = {
                            DeepLinkUtils.openLink(requireContext(), item.url)
                            requireActivity().finish()
                        }
                    )
                }
            }
        }
    }

    /**
     * A fixed screen name, not tied to the class name at runtime.
     */
    override fun getScreenName(): String = "NotificationsFeedFragment"

    @Composable
    private fun NewTag() {
        val text = stringResource(id = R.string.new_caps)

        Text(
            text = text,
            modifier = Modifier
                .background(
                    color = badgeBackground,
                    shape = RoundedCornerShape(cornerRadius)
                )
                .padding(
                    horizontal = displayMargin,
                    vertical = spacingSmall
                )
                .clearAndSetSemantics {
                },
            color = badgeText,
            fontSize = textSizeSmall,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The load runs on every start, not only on the first one. Returning to the screen, for
     * example after a row link opened another screen, fetches the feed again.
     */
    override fun onStart() {
        super.onStart()
        viewModel.loadNotifications()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The safe call does nothing when no activity is attached. Otherwise it sets the hosting
        // activity's title from a string resource.
        activity?.setTitle(R.string.notifications_activity)
    }
}
