package com.dordevan.community.viewmodel

import com.dordevan.community.data.model.ui.CommentUi

/** Asks to confirm reporting a post or comment. */
data class FlagDialogContract(val model: CommentUi)

/** Asks to confirm hiding the user's own post. */
data class HideDialogContract(val model: CommentUi)

/** Asks to confirm deleting a post from the user's inbox. */
data class DeleteDialogContract(val model: CommentUi)
