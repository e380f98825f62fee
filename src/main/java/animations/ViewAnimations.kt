package animations

import android.view.View

private const val FADE_DURATION = 200L

/** Fades the view in and makes it visible; onEnd runs once it is shown. */
fun show(view: View, onEnd: (() -> Unit)? = null) {
    view.animate().cancel()
    if (view.visibility != View.VISIBLE) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
    }
    view.animate().alpha(1f).setDuration(FADE_DURATION).withEndAction { onEnd?.invoke() }.start()
}

/** Fades the view out, then makes it GONE (gone) or INVISIBLE; onEnd runs once it is hidden. */
fun hide(view: View, gone: Boolean = true, onEnd: (() -> Unit)? = null) {
    view.animate().cancel()
    view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction {
        view.visibility = if (gone) View.GONE else View.INVISIBLE
        onEnd?.invoke()
    }.start()
}
