/*
 * Renders one row of the add-children form in a lazy list by joining one ChildFormState to the
 * AddChild composable. Each composition numbers the child, picks which focus flag the row uses,
 * relaunches a summary-errors effect when a child field changes, and builds remembered callback
 * objects that send edits to the fragment's view model. The shared shouldFocus and focusOnIndex
 * states connect the rows, and only the matching row reads and toggles the shared flag.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import content.LazyItemComposable

import kotlinx.coroutines.CoroutineScope

class ChildrenListItem(
    private val items: List<ChildFormState>,
    private val model: ChildListState,
    private val shouldFocus: MutableState<Boolean>,
    private val fragment: BaseAddChildrenFragment,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val focusOnIndex: MutableIntState,
    private val summaryErrors: MutableState<Boolean>,
) : LazyItemComposable {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items; there is no bounds check.
        val child = items[index]
        // Position is one-based and is written back onto the child on every composition, so index
        // 0 gives position 1.
        child.position = index + 1

        // With three children, the row at index 2 has position 3 and is last.
        val isLast = child.position == model.children.size
        // The shared focus flag goes to the row at index focusOnIndex - 1, so focusOnIndex 3
        // selects index 2. Other rows get a local flag.
        val focusState = if (child.position == focusOnIndex.intValue) {
            shouldFocus
        } else {
            remember { mutableStateOf(false) }
        }

        // Keyed on the four field values, so editing any of them cancels the effect and starts it
        // again. The block stays the same object while model and fragment are unchanged.
        LaunchedEffect(
            child.name.value,
            child.gender.value,
            child.birthday.value,
            child.relationship.value,
            block = remember(model, fragment) {
                SummaryErrorsEffect(model, fragment, summaryErrors)
            }
        )

        val relationships = model.relationships
        // Handlers are keyed on fragment and child, so AddChild gets the same callback instances
        // across recompositions until the row's child changes.
        val pickMedia = remember(fragment, child) {
            PickMediaAction(fragment, child)
        }
        val onNameChanged = remember(fragment, child) {
            NameChangeHandler(fragment, child)
        }
        val onFieldChanged = remember(fragment, child) {
            FieldChangeHandler(fragment, child)
        }
        val onGenderChanged = remember(fragment, child) {
            GenderChangeHandler(fragment, child)
        }
        val onOptionChanged = remember(fragment, child) {
            OptionChangeHandler(fragment, child)
        }
        val onFlagChanged = remember(fragment, child) {
            FlagChangeHandler(fragment, child)
        }
        val onIndexChanged = remember(fragment, child) {
            IndexChangeHandler(fragment, child)
        }
        val onCountChanged = remember(fragment, child) {
            CountChangeHandler(fragment, child)
        }
        // Keyed only on fragment because clearing errors does not depend on the child.
        val clearErrors = remember(fragment) {
            ClearErrorsAction(fragment)
        }
        // A lone remaining child gets no delete control.
        val isDeleteVisible = model.children.size > 1
        val onItemMoved = remember(child, isLast, fragment, coroutineScope, focusState, listState) {
            ScrollToMovedChild(child, isLast, fragment, coroutineScope, focusState, listState, focusOnIndex)
        }
        // Reading the value here makes this row recompose when its flag flips. focusChildImpl
        // toggles that same state.
        val shouldFocusValue = focusState.value
        val focusChildImpl = remember(focusState) {
            ToggleFlagAction(focusState)
        }
        AddChild(
            child = child,
            relationships = relationships,
            pickMedia = pickMedia,
            onNameChanged = onNameChanged,
            onFieldChanged = onFieldChanged,
            onGenderChanged = onGenderChanged,
            onOptionChanged = onOptionChanged,
            onFlagChanged = onFlagChanged,
            onIndexChanged = onIndexChanged,
            onCountChanged = onCountChanged,
            clearErrors = clearErrors,
            isDeleteVisible = isDeleteVisible,
            isLast = isLast,
            onItemMoved = onItemMoved,
            shouldFocus = shouldFocusValue,
            focusChildCb = focusChildImpl
        )
    }
}
