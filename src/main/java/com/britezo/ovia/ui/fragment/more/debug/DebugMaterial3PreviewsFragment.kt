/*
 * Shows a debug screen whose tab row switches between color previews and a component showcase. The
 * selected tab is an index held in remembered Compose state. Clicking a tab writes that index,
 * which recomposes the `when` below so it draws the matching content. The activity title is set
 * once the view exists.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import com.dordevan.branding.theme.Showcase
import com.dordevan.branding.theme.ColorPreviews as showColorPreviews

class DebugMaterial3PreviewsFragment : HiltDebugMaterial3PreviewsFragment() {

    @Composable
    override fun ComposableContent() {
        // Starts at 0, so the Colors tab shows first. Because this uses remember rather than
        // rememberSaveable, the choice resets when the fragment is recreated.
        val selectedTab = remember { mutableIntStateOf(0) }
        val tabs = listOf("Colors", "Components")

        Column {
            TabRow(selectedTabIndex = selectedTab.intValue) {
                // Each tab's index is its position in `tabs`, so the `when` branches must follow
                // this list's order. A title added without a matching branch would show an empty
                // page.
                tabs.forEachIndexed { index, title ->
                    Tab(
                        selected = selectedTab.intValue == index,
                        onClick = { selectedTab.intValue = index },
                        text = {
                            Text(title)
                        }
                    )
                }
            }

            // Only the preview content is wrapped in MaterialTheme; the tab row above sits outside
            // it.
            MaterialTheme {
                when (selectedTab.intValue) {
                    0 -> {
                        showColorPreviews()
                    }

                    1 -> {
                        Showcase()
                    }
                }
            }
        }
    }

    override fun getScreenName() = "DebugMaterial3PreviewsFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // If the fragment is detached, `activity` is null and the title is simply not set.
        activity?.title = "Material 3 previews"
    }

    companion object
}
