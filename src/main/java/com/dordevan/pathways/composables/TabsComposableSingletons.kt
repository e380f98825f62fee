package com.dordevan.pathways.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable

// Shared composable lambdas for the tabs; each one draws an empty box.
internal object TabsComposableSingletons {
    /**
     * Held in an object, so every caller gets the same lambda instance; the list argument never
     * reaches the box contents.
     */
    val listContentLambda: (@Composable (List<*>) -> Unit) =
        { list -> listBox(list) }


    val boxLambda: (@Composable () -> Unit) =
        { emptyBox() }

    @Composable
    private fun listBox(list: List<*>) = Box { }

    @Composable
    private fun emptyBox() = Box { }
}
