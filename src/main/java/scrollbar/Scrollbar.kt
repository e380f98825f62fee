package scrollbar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private val ScrollbarWidth = 4.dp
private val ScrollbarColor = Color(0x66000000)

/**
 * Draws a thin vertical scrollbar at the end edge of a lazy list while it can scroll: the thumb's
 * height is the visible share of the items, its offset the share scrolled past.
 */
fun Modifier.lazyListScrollbar(state: LazyListState): Modifier = drawWithContent {
    drawContent()
    val info = state.layoutInfo
    val total = info.totalItemsCount
    val visible = info.visibleItemsInfo
    if (total == 0 || visible.isEmpty() || visible.size >= total) return@drawWithContent
    val thumbHeight = size.height * visible.size / total
    val thumbTop = size.height * visible.first().index / total
    val width = ScrollbarWidth.toPx()
    drawRect(
        color = ScrollbarColor,
        topLeft = Offset(size.width - width, thumbTop),
        size = Size(width, thumbHeight)
    )
}

/** The same scrollbar, as the community lists name it. */
fun Modifier.verticalScrollbar(state: LazyListState): Modifier = lazyListScrollbar(state)
