package com.britezo.ovia.ui.fragment

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.ui.activity.ToolbarHost
import com.dordevan.branding.theme.BrandedTheme
import java.util.LinkedList

/**
 * Base of the app's screens. By default the view is a ComposeView showing ComposableContent() in
 * the app theme; subclasses with their own layout override onCreateView. The host activity is kept
 * as toolbarHost for titles and fragment changes, a screen with a name is tracked on each resume, and
 * calls added with addCall are cancelled on stop.
 */
abstract class BaseFragment : Fragment() {

    protected lateinit var toolbarHost: ToolbarHost

    private val pendingCalls = LinkedList<OviaCall<*>>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ToolbarHost) {
            toolbarHost = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            setContent {
                BrandedTheme {
                    ComposableContent()
                }
            }
        }
    }

    @Composable
    open fun ComposableContent() {
    }

    open fun getScreenName(): String? = null

    fun setToolbarTitle(@StringRes resId: Int) {
        toolbarHost.setTitleRes(resId)
    }

    fun addCall(call: OviaCall<*>?) {
        // Null calls are ignored.
        if (call != null) {
            pendingCalls.add(call)
        }
    }

    /**
     * The screen is tracked only when it has a name.
     */
    override fun onResume() {
        super.onResume()
        val screenName = getScreenName()
        if (!screenName.isNullOrEmpty()) {
            Analytics.trackScreen(requireActivity(), screenName)
        }
    }

    override fun onStop() {
        super.onStop()
        while (pendingCalls.isNotEmpty()) {
            pendingCalls.remove().cancel()
        }
    }
}
