// Stand-in for the FancyShowCaseView library (me.toptas.fancyshowcase, a spotlight overlay that
// introduces a view), which is not served on Maven Central. Only the members the app's fragment
// holder calls; it shows no overlay, so none is ever visible.
package me.toptas.fancyshowcase

import android.app.Activity

class FancyShowCaseView {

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
