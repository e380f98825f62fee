/*
 * Renders a chat-style conversation: a Scaffold with the message input in its bottom bar and a
 * body that switches on UiState between a progress indicator, an error screen with retry, and a
 * pull-to-refresh message list. Everything shown is read from the view model (input text,
 * messages, subject, refresh flag, sender), and every user action is passed back out through the
 * caller's callbacks. The list is an optional subject header, then one row per message keyed by
 * id, then an optional away message. Whenever the message count changes and the newest message is
 * the user's own, the list animates to its last item.
 */
package unnamed

import app.torrera.ErrorScreen
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.dordevan.coaching.ui.conversation.ConversationAwayMessage
import com.dordevan.coaching.ui.conversation.ConversationMessageBox
import com.dordevan.coaching.ui.conversation.ConversationMessageItem
import com.britezo.ovia.viewmodel.UiState
import errordialog.ErrorMessageFactory
import ke.isValidName
import tb.ChildHealthConditionsViewModel
import tb.ConversationMessage

/**
 * The input field shows model.inputText.value on each recomposition, so typed text appears only
 * once the caller's onInputChanged writes it back into the model.
 */
@Composable
fun ConversationScreen(
    model: ChildHealthConditionsViewModel,
    uiState: UiState,
    onRefresh: () -> Unit,
    onSendMessage: () -> Unit,
    onInputChanged: (String) -> Unit,
    onAvatarClicked: (String?) -> Unit,
    onMessageCopied: () -> Unit,
    onLinkClicked: (String?) -> Unit
) {
    Scaffold(
        bottomBar = {
            ConversationMessageBox(
                text = model.inputText.value,
                onSend = onSendMessage,
                onValueChange = onInputChanged
            )
        },
        content = { paddingValues ->
            ScreenContent(
                uiState = uiState,
                onRefresh = onRefresh,
                model = model,
                onAvatarClicked = onAvatarClicked,
                onMessageCopied = onMessageCopied,
                onLinkClicked = onLinkClicked,
                paddingValues = paddingValues
            )
        }
    )
}

@Composable
private fun ScreenContent(
    uiState: UiState,
    onRefresh: () -> Unit,
    model: ChildHealthConditionsViewModel,
    onAvatarClicked: (String?) -> Unit,
    onMessageCopied: () -> Unit,
    onLinkClicked: (String?) -> Unit,
    paddingValues: PaddingValues
) {
    // Only the Scaffold's bottom padding is applied, which keeps the content clear of the input
    // bar; there is no top bar, so the content starts at the top edge.
    Box(
        modifier = Modifier
            .padding(bottom = paddingValues.calculateBottomPadding())
            .fillMaxSize()
            .background(ThemeColors.screenBackground()),
        contentAlignment = Alignment.TopStart
    ) {
        // The error screen builds its text from the current Context and reuses onRefresh as its
        // retry action.
        when (uiState) {
            is UiState.Loading -> progressIndicator()
            is UiState.Error -> ErrorScreen(
                errorMessage = ErrorMessageFactory.create(LocalContext.current),
                modifier = Modifier.fillMaxSize(),
                refreshCallBack = onRefresh
            )
            is UiState.ShowContent -> ConversationContent(
                model = model,
                onRefresh = onRefresh,
                onAvatarClicked = onAvatarClicked,
                onMessageCopied = onMessageCopied,
                onLinkClicked = onLinkClicked
            )
        }
    }
}

@Composable
private fun ConversationContent(
    model: ChildHealthConditionsViewModel,
    onRefresh: () -> Unit,
    onAvatarClicked: (String?) -> Unit,
    onMessageCopied: () -> Unit,
    onLinkClicked: (String?) -> Unit
) {
    val pullRefreshState = rememberPullToRefreshState()
    val messages = model.messages
    // The initial index is read only on first composition. With 3 messages and a subject header it
    // is 3, the last message row; without a header, 3 points past the messages to the away row or
    // the end of the list.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = if (messages.isEmpty()) 0 else messages.size
    )

    // The indicator stays visible for as long as model.isRefreshing is true, whatever onRefresh
    // does.
    PullToRefreshBox(
        isRefreshing = model.isRefreshing,
        onRefresh = onRefresh,
        modifier = Modifier.fillMaxSize(),
        state = pullRefreshState,
        indicator = {
            PullToRefreshContent(model, pullRefreshState, this)
        },
        content = {
            LazyListContent(listState, model, onAvatarClicked, onMessageCopied, onLinkClicked)
        }
    )
}

@Composable
private fun PullToRefreshContent(
    model: ChildHealthConditionsViewModel,
    state: PullToRefreshState,
    scope: BoxScope
) {
    // The BoxScope from PullToRefreshBox's indicator slot is passed in because align is only
    // available inside that scope.
    PullToRefreshDefaults.Indicator(
        state = state,
        isRefreshing = model.isRefreshing,
        modifier = with(scope) { Modifier.align(Alignment.TopCenter) },
        color = BrandedThemeAccessor.getColors().refreshIndicator
    )
}

@Composable
private fun LazyListContent(
    listState: LazyListState,
    model: ChildHealthConditionsViewModel,
    onAvatarClicked: (String?) -> Unit,
    onMessageCopied: () -> Unit,
    onLinkClicked: (String?) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = AppDimens.defaultSpacing()),
        state = listState
    ) {
        buildLazyColumn(
            model = model,
            onAvatarClicked = onAvatarClicked,
            onMessageCopied = onMessageCopied,
            onLinkClicked = onLinkClicked
        )
    }
    // Scroll to the bottom when the newest message was sent by the user
    LaunchedEffect(model.messages.size) {
        // The effect restarts on every change in message count, including the first composition.
        // lastOrNull yields null for an empty list, so no scroll happens.
        val isMine = model.messages.lastOrNull()?.isMyMessage == true
        if (isMine) {
            // totalItemsCount includes the header and away rows. For example, subject + 5 messages
            // + away message gives 7 items, so lastIndex is 6 and the scroll lands on the away
            // message rather than the new message.
            val lastIndex = listState.layoutInfo.totalItemsCount - 1
            if (lastIndex >= 0) {
                listState.animateScrollToItem(lastIndex)
            }
        }
    }
}

/**
 * Item order here determines the indexes used by the initial scroll position and the auto-scroll
 * above.
 */
private fun LazyListScope.buildLazyColumn(
    model: ChildHealthConditionsViewModel,
    onAvatarClicked: (String?) -> Unit,
    onMessageCopied: () -> Unit,
    onLinkClicked: (String?) -> Unit
) {
    if (model.subject.isNotBlank()) {
        item {
            SubjectHeader(model)
        }
    }
    // Message ids become LazyColumn keys, and Compose fails on duplicate keys, so ids must be
    // unique within model.messages.
    items(
        count = model.messages.size,
        key = { index -> messageKey(model.messages[index]) }
    ) { index ->
        val message = model.messages[index]
        ConversationMessageItem(
            message = message.text,
            senderName = message.senderName,
            isMyMessage = message.isMyMessage,
            senderCategory = message.metadata.category,
            memberName = model.memberName,
            showAvatar = model.showAvatar,
            onAvatarClicked = onAvatarClicked,
            onMessageCopied = onMessageCopied,
            onLinkClicked = onLinkClicked,
            messageTime = message.metadata.timestamp
        )
    }
    // SenderHeader force-unwraps the sender's first name, so it is reached only after this check
    // on that same value.
    if (model.showAwayMessage && isValidName(model.sender?.firstName)) {
        item {
            SenderHeader(model, onLinkClicked)
        }
    }
}

@Composable
private fun SubjectHeader(model: ChildHealthConditionsViewModel) {
    Text(
        text = model.subject,
        modifier = Modifier.padding(AppDimens.defaultSpacing()),
        style = BrandedThemeAccessor.getTypography().body.large
    )
}

/**
 * Keys are the message id, so rows keep their identity and state when messages are inserted or
 * reordered.
 */
private fun messageKey(message: ConversationMessage): Any {
    return message.id
}

@Composable
private fun SenderHeader(
    model: ChildHealthConditionsViewModel,
    onLinkClicked: (String?) -> Unit
) {
    ConversationAwayMessage(
        firstName = model.sender?.firstName!!,
        onLinkClicked = onLinkClicked
    )
}
