package shapes

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Shape

/** Shapes of the design system's small parts. */
object ShapeTokens {
    /** The dots of the branded progress indicator are round. */
    fun dotShape(): Shape = CircleShape
}
