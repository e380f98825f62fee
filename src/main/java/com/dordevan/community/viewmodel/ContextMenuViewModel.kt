package com.dordevan.community.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.dordevan.community.data.model.CommunityAction
import com.dordevan.community.data.model.ui.CommentUi
import com.dordevan.community.data.model.ui.CommunityUi
import com.dordevan.community.data.model.ui.NicknameUi
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The post menu's actions. Hide, delete and report first ask for confirmation ([dialogs]); a
 * confirmed action is sent to the server and then the caller's callback runs (e.g. to drop the post
 * from its list). A failure shows the error snackbar.
 */
class ContextMenuViewModel @Inject constructor(
    private val restService: OviaRestService
) : ViewModel() {

    // Content(null) stands for "no dialog": the menu shows only Error and Shown.
    private val _dialogs = MutableStateFlow<ChildProfileDialogState>(ChildProfileDialogState.Content(null))
    val dialogs: StateFlow<ChildProfileDialogState> get() = _dialogs

    /** The callback of the action waiting for confirmation. */
    private var onConfirmed: (() -> Unit)? = null

    fun hide(post: CommunityUi, onHide: (() -> Unit)?) {
        ask(HideDialogContract(post.toTarget()), onHide)
    }

    fun delete(post: CommunityUi, onDelete: (() -> Unit)?) {
        ask(DeleteDialogContract(post.toTarget()), onDelete)
    }

    fun report(post: CommunityUi, onDelete: (() -> Unit)?) {
        ask(FlagDialogContract(post.toTarget()), onDelete)
    }

    fun dismissDialog() {
        _dialogs.value = ChildProfileDialogState.Content(null)
    }

    /** A confirmed report or hide: sets the numbered [property] on the post or comment. */
    fun performAction(target: CommentUi, property: String) {
        send(target, CommunityAction(property, commentId = target.commentId))
    }

    /** A confirmed delete, with the option the user chose. */
    fun performDeleteAction(target: CommentUi, option: Int) {
        send(target, CommunityAction("delete", option, target.commentId))
    }

    private fun ask(contract: Any, onDone: (() -> Unit)?) {
        onConfirmed = onDone
        _dialogs.value = ChildProfileDialogState.Shown(contract)
    }

    private fun send(target: CommentUi, action: CommunityAction) {
        dismissDialog()
        val onDone = onConfirmed
        onConfirmed = null
        viewModelScope.launch {
            try {
                val response = restService.postCommunityActionCoroutine(target.questionId, action)
                if (!response.isSuccessful) throw retrofit2.HttpException(response)
                onDone?.invoke()
            } catch (e: Exception) {
                _dialogs.value = ChildProfileDialogState.Error()
            }
        }
    }

    private fun CommunityUi.toTarget(): CommentUi = CommentUi(
        questionId = id(),
        commentId = null,
        nickname = NicknameUi(displayName, theme.textColor, theme.iconRes),
        text = body,
        isOwnComment = isOwnPost()
    )
}
