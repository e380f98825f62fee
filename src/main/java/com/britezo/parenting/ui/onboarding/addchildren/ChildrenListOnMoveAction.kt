/*
 * An action that moves a child through the fragment's view model and then launches a scroll to
 * that child's new place, marking it for focus.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ChildrenListOnMoveAction(
    private val child: ChildFormState,
    private val placeBefore: Boolean,
    private val fragment: BaseAddChildrenFragment,
    private val scope: CoroutineScope,
    private val shouldFocusOnChild: MutableState<Boolean>,
    private val listState: LazyListState,
    private val focusOnIndex: MutableIntState
) : () -> Unit {
    private fun scrollToMovedChild() {
        // Scroll to moved child position
        val position = child.position
        // Placing before keeps the position read before moveChild; placing after uses the next
        // index, so position 2 becomes 3.
        val targetIndex = if (placeBefore) {
            position
        } else {
            position + 1
        }
        fragment.viewModel.moveChild(child)
        // The click returns at once, and the scroll animation suspends inside the given scope.
        scope.launch {
            scrollToChild(shouldFocusOnChild, targetIndex, listState, focusOnIndex)
        }
    }

    override operator fun invoke() {
        scrollToMovedChild()
    }
}
