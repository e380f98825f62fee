/*
 * Hosts the Labcorp on-demand personalization consent flow in Compose. onCreate loads the
 * activity, then sets content wrapped in AppTheme and a provider that exposes this activity as
 * LocalActivity. Finishing the activity is handed down as the dismiss action.
 */
package com.britezo.ovia.ui.activity.compliance.labcorpondemand

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.dordevan.branding.theme.LocalActivity
import loader.ActivityLoader
import theme.AppTheme

class LabcorpOnDemandPersonalizationConsentActivity : LabcorpOnDemandPersonalizationConsentBaseActivity() {

    @Composable
    private fun ConsentScreen(activity: Activity) {
        showContent(
            onDismiss = activity::finish
        )
    }

    @Composable

    private fun ThemedConsentScreen(activity: Activity) {
        // showContent's default view model lookup reads LocalActivity, so it must be provided
        // before ConsentScreen composes.
        CompositionLocalProvider(LocalActivity provides activity) {
            ConsentScreen(
                activity
            )
        }
    }

    @Composable
    private fun ActivityContent(activity: Activity) {
        AppTheme { ThemedConsentScreen(activity) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLoader.load(this)
        // Content is set after ActivityLoader.load, so the composition sees whatever it set
        // up.
        setContent { ActivityContent(this) }
    }
}
