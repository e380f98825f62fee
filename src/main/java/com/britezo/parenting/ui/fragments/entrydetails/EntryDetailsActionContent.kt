/*
 * Lets a lazy list draw one action row per index: it picks the CardAction at that position and
 * calls actionItem on it with the fragment as receiver scope.
 */
package com.britezo.parenting.ui.fragments.entrydetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.britezo.ovia.model.CardAction

// Renders the action at the given list index.
class EntryDetailsActionContent(
    val items: List<CardAction>,
    val fragment: EntryDetailsFragment
) : @Composable (LazyItemScope, Int) -> Unit {


    @Composable
    override fun invoke(entryDetails: LazyItemScope, int: Int) {

        // The index must be within the bounds of items.
        val action = items[int]
        with(fragment) {
            action.actionItem()
        }
    }
}
