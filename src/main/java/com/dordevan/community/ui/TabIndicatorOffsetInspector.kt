/*
 * Reports a tabIndicatorOffset modifier to Compose inspection, with the current tab position as
 * its value.
 */
package com.dordevan.community.ui

import androidx.compose.material3.TabPosition
import androidx.compose.ui.platform.InspectorInfo

internal class TabIndicatorOffsetInspector(private val currentTabPosition: TabPosition) :
    Function1<InspectorInfo, Unit> {
    fun describeInfo(info: InspectorInfo) {
        info.name = "tabIndicatorOffset"
        info.value = currentTabPosition
    }

    /**
     * Lets an instance serve directly as an inspector-info lambda.
     */
    override fun invoke(info: InspectorInfo) {
        describeInfo(info)
    }
}
