/*
 * Holds a view's string resource id, optional text provider and visibility flag, visible by
 * default.
 */
package com.britezo.ovia.timeline.ui

import com.britezo.ovia.utils.TextProvider

class UiComponent @JvmOverloads constructor(
    val resId: Int,
    val textProvider: TextProvider?,
    val isVisible: Boolean = true
)
