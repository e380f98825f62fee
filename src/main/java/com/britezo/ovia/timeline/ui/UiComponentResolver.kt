/*
 * Resolves display data for a view id from a fixed map of UiComponent entries against the
 * context's resources. An absent id falls back to an empty string for both text getters and to
 * visible for the visibility check.
 */
package com.britezo.ovia.timeline.ui

import android.content.Context
import android.content.res.Resources

class UiComponentResolver(
    context: Context,
    uiComponents: Map<Int, UiComponent>
) {
    private val components: Map<Int, UiComponent> = uiComponents
    private val resources: Resources = context.resources

    /**
     * Both a missing entry and a null provider give an empty string.
     */
    fun getText(viewId: Int): String {
        return components[viewId]
            ?.textProvider
            ?.get(resources)
            ?: ""
    }

    fun getResourceString(viewId: Int): String {
        // A resId of -1 marks a component without a string resource
        return components[viewId]
            ?.takeIf { it.resId != -1 }
            ?.resId
            ?.let { resources.getString(it) }
            ?: ""
    }

    fun isComponentVisible(viewId: Int): Boolean {
        return components[viewId]?.isVisible ?: true
    }
}
