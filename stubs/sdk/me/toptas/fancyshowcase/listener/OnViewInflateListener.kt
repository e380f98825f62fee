// Stand-in for the FancyShowCaseView library's listener (see ../FancyShowCaseView.kt).
package me.toptas.fancyshowcase.listener

import android.view.View

/** Told when the showcase's custom view is inflated. */
interface OnViewInflateListener {
    fun onViewInflated(view: View)
}
