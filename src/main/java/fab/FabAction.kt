package fab

import androidx.annotation.DrawableRes

/**
 * One action of the FabActions menu: its tag (the label shown, and how taps are reported) and icon.
 */
class FabAction(val tag: String, @DrawableRes val iconRes: Int) {
    var isVisible: Boolean = true
}
