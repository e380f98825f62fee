package com.britezo.parenting.ui.timeline

import analytics.Analytics
import android.view.View
import com.britezo.parenting.ui.view.ToolbarSpinner

/**
 * [ToolbarSpinner.ClicksDelegate] which adds analytics track event when spinner is clicked
 */
class FilterClicksDelegate(spinner: ToolbarSpinner) : ToolbarSpinner.ClicksDelegate(spinner) {
    /**
     * Calls super first to keep the spinner's click behaviour, then logs one event per click.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        Analytics.trackEvent("FilterTapped")
    }
}
