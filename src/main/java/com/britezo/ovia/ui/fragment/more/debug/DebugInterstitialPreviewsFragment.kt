/*
 * Shows the simple class name of each object in the previews set as one row of a scrolling Compose
 * column, with a divider after each row, and titles the host activity.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Debug list of the timeline interstitials the app is built with (the injected set), one row per
 * interstitial, named by its class.
 */
class DebugInterstitialPreviewsFragment : HiltDebugPreviewsFragment() {

    /**
     * Typed as Any because only each element's class name is read; it must be set before the first
     * composition.
     */
    lateinit var previews: Set<Any>

    @Composable
    override fun ComposableContent() {
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // Rows follow the set's iteration order.
            previews.forEach { preview ->
                Text(
                    text = preview.javaClass.simpleName,
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 14.dp)
                )
                HorizontalDivider()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = "Interstitial previews"
    }

    /**
     * The same string DebugMoreFragment opens this screen with, not the class name.
     */
    override fun getScreenName(): String = "DebugInterstitialsFragment"
}
