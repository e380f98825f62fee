/*
 * Draws list entry i as a SelectionChip. The chip is selected when the highlighted index equals i,
 * and a click routes the item's id through the LinkRouter.
 */
package com.dordevan.dlp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.dordevan.dlp.views.SelectionChip

import app.model.LogItem

class IndexedItemRenderer(
    private val items: MutableList<out Any?>,
    private val model: LinkRouter,
    private val highlightIndex: State<Int?>
) {

    @Composable
    fun renderIndexedItem(scope: LazyItemScope, i: Int) {
        // Each entry must be a LogItem, or the cast throws.
        val item = items[i] as LogItem
        val selectionHandler = item.selectionHandler
        // Reading the State during composition makes the chip recompose when the highlight moves.
        val value = highlightIndex.value
        val selected = value == i
        val onClick = { model.route(item.id) }
        SelectionChip(selectionHandler, selected, onClick)
    }
}
