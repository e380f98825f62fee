/*
 * Draws list entry i, which must be a LogItem, as a Section with the fragment's view model.
 */
package com.dordevan.dlp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import app.model.LogItem

class ItemRenderer(
    private val items: MutableList<out Any?>,
    private val animationsOn: Boolean,
    private val fragment: NewLogPageFragment
) {

    @Composable
    fun renderItem(scope: LazyItemScope, i: Int) {
        val item = items[i] as LogItem
        val m = NewLogPageFragment.viewModelOf(fragment)
        // Placement animation is applied only when animationsOn is true, and otherwise a plain
        // Modifier is used.
        val modifier: Modifier = if (animationsOn) {
            with(scope) { Modifier.animateItem() }
        } else {
            Modifier
        }

        Section(item, modifier, m)
    }
}
