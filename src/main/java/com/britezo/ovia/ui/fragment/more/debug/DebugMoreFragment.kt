/*
 * Builds a fixed list of debug rows, each pairing a label with an action that asks
 * BaseFragmentHolderActivity to launch the screen registered under a tag. ComposableContent draws
 * the rows as tappable text with dividers, and a tap passes the composition's Context to the row's
 * action.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.BaseFragment

/**
 * The debug menu: one row per debug screen, each opened by its fragment-holder tag.
 */
class DebugMoreFragment : BaseFragment() {

    /**
     * Row order on screen is list order; the second string of each entry is the tag handed to the
     * fragment holder.
     */
    private val items = listOf(
        screen("Feature toggles", "FeatureToggleFragment"),
        screen("Interstitial previews", "DebugInterstitialsFragment"),
        screen("Sentry settings", "SentrySettingsFragment"),
        screen("App launch tracker", "AppLaunchTrackerFragment"),
        screen("Material 3 previews", "DebugMaterial3PreviewsFragment"),
        screen("Helpshift issue fields", "DebugHelpshiftIssueFieldsFragment"),
        screen("App info", "AppInfoFragment"),
    )

    /**
     * The only caller passes the LocalContext value, so the cast to Context holds.
     */
    private fun screen(text: String, tag: String) = DebugActionItem(text) { context ->
        BaseFragmentHolderActivity.launch(context as Context, tag)
    }

    @Composable
    override fun ComposableContent() {
        // Read during composition because the click lambda can't read composition locals itself.
        val context = LocalContext.current
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            items.forEach { item ->
                Text(
                    text = item.text,
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { item.action(context) }
                        .padding(horizontal = 16.dp, vertical = 14.dp)
                )
                HorizontalDivider()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = "Debug"
    }

    override fun getScreenName(): String = "DebugMoreFragment"
}
