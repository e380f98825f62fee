package shapes

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/** Shapes of icons and image tiles: round, or rounded at the given corner radius. */
object IconDefaults {
    fun shape(cornerRadius: Dp? = null): Shape =
        if (cornerRadius == null) CircleShape else RoundedCornerShape(cornerRadius)
}
