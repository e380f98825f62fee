package materials

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint

/** Haze styles of the design system. */
object BlurMaterials {
    /** A blur over [tint]: the backdrop takes the tint's colour, mostly opaque. */
    fun tinted(tint: Color): HazeStyle = HazeStyle(
        backgroundColor = tint,
        tint = HazeTint(tint.copy(alpha = 0.7f)),
        blurRadius = 24.dp,
        noiseFactor = 0.15f,
    )
}
