/*
 * Base for fragments whose UI is a Compose tree. onCreateView wraps the subclass's Content in
 * AppTheme inside a ComposeView, and each resume reports the subclass's screen name to Analytics.
 * Subclasses supply Content and getScreenName.
 */
package com.britezo.ovia.ui.fragment

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.britezo.ovia.theme.AppTheme
import com.britezo.ovia.utils.NetworkStateCallback
import compose.createComposeView

abstract class BaseComposeFragment : Fragment(), ScreenNamed, NetworkStateCallback {

    @Composable
    abstract fun Content()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        return createComposeView(this) {
            AppTheme {
                Content()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, not only on first creation, so returning to this screen is
        // tracked again.
        Analytics.trackScreen(requireActivity(), getScreenName())
    }
}
