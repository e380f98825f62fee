package shapes

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** Shapes shared by the Compose screens. */
object AppShapes {
    /** Pager indicators are round dots. */
    fun indicatorShape(): Shape = CircleShape

    /** Log-page summary items: a rounded card. */
    val itemShape: Shape = RoundedCornerShape(8.dp)
}
