/*
 * Holds a shared Coil loading slot that draws an empty box 256 dp tall, so the timeline body keeps
 * that height while its image is still loading.
 */
package com.britezo.ovia.timeline.ui.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

object TimelineBodySingletons {
    // Placeholder shown while the timeline image is loading
    val loadingPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Box(Modifier.height(256.dp))
    }
}
