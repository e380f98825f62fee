// Stand-in for the FancyShowCaseView library (me.toptas.fancyshowcase, a spotlight overlay that
// introduces a view), which is not served on Maven Central. Only the members the app calls (the
// fragment holder, the log page's one-time intro); it shows no overlay, so none is ever visible.
package me.toptas.fancyshowcase

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class FancyShowCaseView(activity: Activity) : FrameLayout(activity) {

    /** Shows the overlay; here there is none to show. */
    fun show() {
    }

    class Builder(private val activity: Activity) {
        fun focusOn(view: View?): Builder = this

        fun closeOnTouch(closeOnTouch: Boolean): Builder = this

        fun fitSystemWindows(fitSystemWindows: Boolean): Builder = this

        fun customView(layoutResource: Int, listener: OnViewInflateListener?): Builder = this

        fun build(): FancyShowCaseView = FancyShowCaseView(activity)
    }

    companion object {

        /** True while a showcase overlay is shown over the activity; never, here. */
        @JvmStatic
        fun isVisible(activity: Activity): Boolean = false

        /** Closes the showcase overlay shown over the activity; there is none here. */
        @JvmStatic
        fun hideCurrent(activity: Activity) {
        }
    }
}
