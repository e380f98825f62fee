/*
 * Renders the coaching inbox as a Compose screen inside a fragment. It turns the InboxViewModel's
 * UiState into an InboxResponse and a sender list, then shows a loading, unavailable, error or
 * message-list view. The floating button and the message rows open CoachingActivity through one
 * result launcher, and a RESULT_OK coming back calls vm.refresh(). Fragment arguments can carry a
 * pending action built by the companion helpers: type 1 opens a stored intent, and type 2 starts a
 * conversation. NextIntentLauncher runs that action once the data allows it, then removes its keys
 * so it does not run again.
 */
package com.dordevan.coaching.ui.inbox

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.AppPreferences
import app.util.DateTimeUtils
import com.google.android.material.snackbar.Snackbar
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.LoadingIndicator
import com.dordevan.coaching.data.model.InboxResponse
import com.dordevan.coaching.data.model.SenderCategory
import com.dordevan.coaching.data.model.SenderUi
import com.dordevan.coaching.data.model.enums.CoachingAvailability
import com.dordevan.coaching.ui.CoachingActivity
import com.dordevan.coaching.viewmodel.InboxViewModel
import com.dordevan.coaching.viewmodel.LoadedContent
import com.dordevan.coaching.viewmodel.RefreshingContent
import com.britezo.ovia.viewmodel.UiState
import errordialog.ErrorMessageFactory
import errordialog.ResourceErrorMessage
import app.torrera.ErrorScreen
import interstitial.InterstitialConfigStore
import java.time.ZoneOffset
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import messaging.InboxItem
import app.resources3.InboxStrings
import snackbar.SnackbarUtils
import web.WebViewFragment

class CoachingInboxFragment : HiltCoachingInboxFragmentBase() {

    /**
     * Supplies the choice of error-message source and the two learn-more URLs.
     */
    @Inject lateinit var configuration: AppPreferences

    /**
     * Read only for the optional banner text above the message list.
     */
    @Inject lateinit var remoteConfig: InterstitialConfigStore

    private val vm: InboxViewModel by viewModels()

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the fragment is created. Both conversation screens are launched through it, so either one
     * can trigger a refresh. Any result code other than RESULT_OK leaves the inbox unchanged.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                vm.refresh()
            }
        }

    override fun getScreenName(): String = "CoachingInboxFragment"

    private fun startConversation(senders: List<SenderUi>) {
        // The event is tracked before the empty check, so taps with no senders are counted too.
        Analytics.trackEvent("CommunityMessagesPlusTapped")
        // With no senders there is nothing to start, so the user sees a short snackbar and no
        // activity opens.
        if (senders.isEmpty()) {
            SnackbarUtils.make(
                view,
                InboxStrings.noSendersAvailable,
                Snackbar.LENGTH_SHORT
            )
                .show()
            return
        }
        // Re-keys this fragment's own arguments under "arg." names for StartConversationFragment,
        // and sender_category becomes arg.pre_selected_sender. Missing keys are stored as null
        // strings. Type 2 in NextIntentLauncher removes these keys only after this call has read
        // them.
        val args = Bundle().apply {
            // Copied into an ArrayList because putParcelableArrayList takes that type.
            putParcelableArrayList(
                "arg.sender_ids",
                ArrayList(senders)
            )
            putString(
                "arg.pre_populated_message",
                arguments?.getString("pre_populated_message")
            )
            putString(
                "arg.pre_populated_source",
                arguments?.getString("pre_populated_source")
            )
            putString(
                "arg.pre_selected_sender",
                arguments?.getString("sender_category")
            )
        }
        val intent = CoachingActivity.createIntent(
            requireContext(),
            "StartConversationFragment",
            args
        )
        resultLauncher.launch(intent)
    }

    private fun openConversationDetails(
        message: InboxItem,
        senders: List<SenderUi>
    ) {
        val arguments = Bundle().apply {
            // Matches by category and takes the first sender found. If no sender shares the
            // message's category, null is stored under "sender".
            val sender = senders.find { x -> x.category == message.sender.category }
            putLong("conversation_id", message.conversationId)
            putParcelable("sender", sender)
        }
        val intent = CoachingActivity.createIntent(
            requireContext(),
            "ConversationDetailsFragment",
            arguments
        )
        resultLauncher.launch(intent)
    }

    /**
     * The order of the branches sets the priority. [COACH, CARE_MANAGER] gives CARE_ADVOCATE,
     * [COACH] gives COACH, and [] gives NONE.
     */
    private fun resolveAvailability(senders: List<SenderUi>): CoachingAvailability = when {
        senders.any { it.category in listOf(SenderCategory.CARE_ADVOCATE, SenderCategory.CARE_MANAGER) } -> CoachingAvailability.CARE_ADVOCATE
        senders.any { it.category == SenderCategory.COACH } -> CoachingAvailability.COACH
        else -> CoachingAvailability.NONE
    }

    @Composable
    override fun ComposableContent() {
        CoachingInboxScreen(vm)
    }

    @Composable
    private fun CoachingInboxScreen(vm: InboxViewModel) {
        val uiState by vm.uiState.collectAsStateWithLifecycle()
        // Loading and Error become synthetic responses with empty message lists, so InboxContent
        // branches only on response flags. Any ShowContent whose type is not LoadedContent, such
        // as RefreshingContent, falls back to a default InboxResponse(emptyList()).
        val data = when (uiState) {
            is UiState.Loading -> InboxResponse(emptyList(), true, false, null, true)
            is UiState.Error -> InboxResponse(emptyList(), false, false, (uiState as UiState.Error).error, true)
            else -> remember(uiState) {
                ((uiState as? UiState.ShowContent)?.type as? LoadedContent)?.payload?.response
                    ?: InboxResponse(emptyList())
            }
        }
        val loadedContent = (uiState as? UiState.ShowContent)?.type as? LoadedContent
        // Senders exist only while the state holds LoadedContent. Otherwise the list is empty,
        // which makes availability NONE and holds back a type-2 action.
        val senders = remember(loadedContent) { loadedContent?.payload?.senders ?: emptyList() }
        val availability = remember(senders) { resolveAvailability(senders) }
        // True only for ShowContent carrying RefreshingContent. It drives the pull-to-refresh
        // indicator through the showContent parameter.
        val refreshing = uiState is UiState.ShowContent &&
            (uiState as UiState.ShowContent).type is RefreshingContent
        NextIntentLauncher(data, senders.toImmutableList())
        InboxContent(
            response = data,
            senders = senders.toImmutableList(),
            availability = availability,
            showContent = refreshing,
            onRefresh = { vm.refresh(true) },
            onRetry = { vm.refresh(true) }
        )
    }

    // Opens the intent that was handed over in the arguments once the inbox data allows it
    @Composable
    private fun NextIntentLauncher(response: InboxResponse, senders: ImmutableList<SenderUi>) {
        // A default of 0 means there is no pending action. Any value other than 1 or 2 does
        // nothing.
        val nextIntentType = arguments?.getInt("next_intent_type", 0) ?: 0
        // API 33 and later use the typed lookup. Older releases cast the result, so a stored value
        // that is not an Intent reads as null.
        val nextIntent = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= 33) {
                args.getParcelable("next_intent", Intent::class.java)
            } else {
                args.getParcelable<Parcelable>("next_intent") as? Intent
            }
        }
        // The effect runs on first composition and again whenever these keys change. For example,
        // it reruns when loading finishes and canStartConversation or the presence of senders
        // flips to true. After the keys are removed, the type reads back as 0 on later
        // compositions, so the action cannot fire twice.
        LaunchedEffect(nextIntentType, response.canStartConversation, senders.isNotEmpty()) {
            if (nextIntentType == 1 && nextIntent != null && response.canStartConversation) {
                // Started with startActivity rather than resultLauncher, so coming back from this
                // screen does not refresh the inbox.
                requireContext().startActivity(nextIntent)
                arguments?.remove("next_intent_type")
                arguments?.remove("next_intent")
            }
            if (nextIntentType == 2 && senders.isNotEmpty()) {
                // Type 2 never launches the stored next_intent. startConversation builds its own
                // intent and reads the pre-populated strings from arguments, so they must still be
                // present here.
                startConversation(senders)
                arguments?.remove("next_intent_type")
                arguments?.remove("next_intent")
                // Cleared so a later tap on the button does not reuse the handed-over message,
                // source or category.
                arguments?.remove("pre_populated_message")
                arguments?.remove("pre_populated_source")
                arguments?.remove("sender_category")
            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun InboxContent(
        response: InboxResponse,
        senders: ImmutableList<SenderUi>,
        availability: CoachingAvailability,
        showContent: Boolean,
        onRefresh: () -> Unit,
        onRetry: () -> Unit
    ) {
        val pullToRefreshState = rememberPullToRefreshState()
        val listState = rememberLazyListState()
        // The button appears only when the response allows starting a conversation. The scaffold
        // applies only the horizontal system-bar insets.
        Scaffold(
            floatingActionButton = {
                if (response.canStartConversation) FloatingActionButton(
                    onClick = {
                        startConversation(senders)
                    },
                    shape = CircleShape
                ) { Icon(Icons.Filled.Add, contentDescription = null) }
            },
            contentWindowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal)
        ) { innerPadding ->
            PullToRefreshBox(
                isRefreshing = showContent,
                onRefresh = {
                    Analytics.trackEvent("CoachingPullRefresh")
                    onRefresh()
                },
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                state = pullToRefreshState,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = pullToRefreshState,
                        isRefreshing = showContent,
                        modifier = Modifier.align(Alignment.TopCenter),
                        color = BrandedThemeAccessor.colors.primary
                    )
                }
            ) {
                // The branch order sets precedence: loading wins over the unavailable prompt,
                // which wins over the error screen, which wins over the list.
                when {
                    response.isLoading -> LoadingIndicator()
                    response.isCoachingUnavailable -> AvailabilityPrompt { learnMore(availability) }
                    // Both error screens retry through onRetry, which calls vm.refresh(true).
                    response.hasError -> if (configuration.useErrorMessageFactory()) {
                        ErrorScreen(
                            error = ErrorMessageFactory.create(
                                LocalContext.current
                            ),
                            modifier = Modifier.fillMaxSize(),
                            onRetryClick = onRetry
                        )
                    } else {
                        val resources = LocalContext.current.resources
                        ErrorScreen(
                            error = ResourceErrorMessage(resources),
                            modifier = Modifier.fillMaxSize(),
                            onRetryClick = onRetry
                        )
                    }

                    else -> LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                        // The banner is added as the first list item only when some coaching
                        // sender exists.
                        if (availability != CoachingAvailability.NONE) {
                            item {
                                // An empty remote string becomes null, which is what
                                // AvailabilityBanner receives in that case.
                                val bannerText = remoteConfig.inboxBannerText().takeIf { it.isNotEmpty() }
                                AvailabilityBanner(bannerText) {
                                    learnMore(availability)
                                }
                                Divider(color = ThemeColors.dividerColor)
                            }
                        }
                        // The index is ignored, and no item keys are given, so rows are identified
                        // by their position in the list.
                        itemsIndexed(response.messages) { _, message ->
                            val context = LocalContext.current
                            val sender = message.sender
                            InboxRow(
                                senderName = sender.name,
                                senderCategory = sender.category,
                                preview = message.preview,
                                broadcastMessage = message.broadcastMessage,
                                relativeDate = DateTimeUtils.getAlternateRelativeTimeSpanString(
                                    context,
                                    message.lastMessageDate
                                ),
                                isOutdated = sender.isOutdated(ZonedDateTime.now(ZoneOffset.UTC)),
                                isOnCall = sender.isOnCall,
                                isUnread = message.isUnread,
                                onClick = {
                                    openConversationDetails(
                                        message,
                                        senders
                                    )
                                }
                            )
                            Divider(color = ThemeColors.dividerColor)
                        }
                    }
                }
            }
        }
    }

    /**
     * COACH opens the coach URL. CARE_ADVOCATE and NONE both open the care-advocate URL, and NONE
     * can reach this through the unavailable prompt.
     */
    private fun learnMore(availability: CoachingAvailability) {
        Analytics.trackEvent("LearnMoreOnCoachingTapped")
        val url = if (availability == CoachingAvailability.COACH) {
            configuration.coachLearnMoreUrl()
        } else {
            configuration.careAdvocateLearnMoreUrl()
        }
        requireContext().startActivity(
            WebViewFragment.createIntent(requireContext(), url)
        )
    }

    override fun onStart() {
        super.onStart()
        // Tracked on every start, including returns from activities launched by this screen.
        Analytics.trackEvent("CommunityMessageView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(getString(InboxStrings.inboxTitle))
    }

    companion object {
        /**
         * Builds arguments for a type-2 action. The stored StartConversationFragment intent is
         * later removed without being launched. The three strings are read by startConversation,
         * and categoryForAnalytics becomes arg.pre_selected_sender.
         */
        fun startConversationArgs(
            context: Context,
            prePopulatedMessage: String?,
            prePopulatedSource: String?,
            categoryForAnalytics: String?
        ): Bundle {
            val args = Bundle()
            val intent = CoachingActivity.createIntent(
                context,
                "StartConversationFragment"
            )
            args.putParcelable("next_intent", intent)
            args.putInt("next_intent_type", 2)
            args.putString(
                "pre_populated_message",
                prePopulatedMessage
            )
            args.putString(
                "pre_populated_source",
                prePopulatedSource
            )
            args.putString(
                "sender_category",
                categoryForAnalytics
            )
            return args
        }

        /**
         * Builds arguments for a type-1 action. The stored intent carries only conversation_id and
         * no sender, unlike the intent built by openConversationDetails. It is launched once
         * canStartConversation is true.
         */
        fun conversationDetailsArgs(
            context: Context,
            conversationId: Long
        ): Bundle {
            val arguments = Bundle().apply {
                putLong("conversation_id", conversationId)
            }
            val intent = CoachingActivity.createIntent(
                context,
                "ConversationDetailsFragment",
                arguments
            )
            val args = Bundle()
            args.putParcelable("next_intent", intent)
            args.putInt("next_intent_type", 1)
            return args
        }
    }
}
