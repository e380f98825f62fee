/*
 * Shows push notification settings as a Compose list and reports the result back to the hosting
 * activity. onAttach registers a back-press handler, and onViewCreated sets the title, creates the
 * view model and starts loading. PushNotificationsScreen collects the view model's uiState and
 * shows an error screen with retry, a progress indicator, or the option list. Switch changes go to
 * toggleOption, and a back press calls save. When the state becomes Done, the screen restarts the
 * local notification service and finishes the activity with the subscription count.
 */
package com.britezo.ovia.ui.fragment.settings.pushnotifications

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.views.HorizontalSwitch
import com.dordevan.branding.theme.views.AccentPaleHeading as accentPaleHeading
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.viewmodel.UiState
import errordialog.ErrorMessageFactory
import app.torrera.ErrorScreen
import resources.R

/**
 * viewModel must be assigned by initViewModel before ComposableContent reads it; subclasses can
 * override initViewModel to supply it.
 */
open class PushNotificationsFragment : PushNotificationsFragmentBase() {
    protected lateinit var viewModel: PushNotificationsViewModel
    /**
     * Starts enabled. The screen disables it on error, so back leaves normally, and re-enables it
     * when options show, so back saves instead of leaving.
     */
    private val backPressedCallback = BackPressedCallback()

    @Composable
    private fun Content(options: List<OptionItem>) {
        val contentPadding = WindowInsets.safeDrawing.asPaddingValues()
        LazyColumn(
            contentPadding = contentPadding
        ) {
            buildItems(options, this@PushNotificationsFragment, this)
        }
    }

    private fun buildItems(
        options: List<OptionItem>,
        fragment: PushNotificationsFragment,
        scope: LazyListScope
    ) {
        // Rows are created from the option count with no key, so each row is identified by its
        // position and looks up its OptionItem by index.
        scope.items(options.size, null, { null }) { position ->
            val option = options[position]
            if (option.isHeading) {
                accentPaleHeading(option.title)
            } else {
                // Non-heading options must hold a Boolean in state; any other value makes this
                // cast throw.
                val btnState = option.state.value as Boolean
                // A type 1 option shows the fixed subscribe label in body2, while every other
                // option shows its own title in body1.
                val title = if (option.type == 1) stringResource(R.string.text_subscribe_to_notification) else option.title
                val typography = if (option.type == 1) {
                    BrandedThemeAccessor.typography.text.body2
                } else {
                    BrandedThemeAccessor.typography.text.body1
                }
                HorizontalSwitch(
                    checked = btnState,
                    onCheckChanged = remember(fragment, option) {
                        ToggleListener(
                            fragment,
                            option
                        )
                    },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = AppDimens.horizontalPadding),
                    label = title,
                    enabled = true,
                    textStyle = typography
                )
            }
        }
    }

    @Composable
    private fun PushNotificationsScreen() {
        when (val uiState = viewModel.uiState.collectAsState().value) {
            is UiState.Error -> {
                backPressedCallback.isEnabled = false
                val context = LocalContext.current
                val message = ErrorMessageFactory.create(context)
                // A Retry error means saving failed, so retry saves again; any other error type
                // retries the initial load.
                val error = if (uiState.type is PushNotificationsError.Retry) viewModel::save else viewModel::loadPushNotificationData
                ErrorScreen(error = message, onRetryClick = error)
            }

            UiState.Loading -> {
                progressIndicator()
            }

            is UiState.ShowContent -> {
                // Keying the effect on the Done value runs the refresh-and-finish block once for
                // that value, not on every recomposition.
                when (uiState.type) {
                    is Done -> LaunchedEffect(uiState.type) {
                        // Refresh local notifications and hand the subscription count back to the caller.
                        val ctx = requireActivity()
                        // Stopping before starting forces the refresh service to restart even if
                        // it is already running.
                        LocalNotificationRefreshService.stop(ctx.applicationContext)
                        LocalNotificationRefreshService.start(ctx.applicationContext)

                        // The activity result carries subscriptionsCount under this extra key.
                        val intent = Intent().putExtra(
                            "pushNotificationSubscriptionsCount",
                            viewModel.subscriptionsCount()
                        )
                        activity?.setResult(
                            Activity.RESULT_OK,
                            intent
                        )
                        activity?.finish()
                    }

                    is ShowOptions -> {
                        backPressedCallback.isEnabled = true
                        Content(uiState.type.options)
                    }
                }
            }
        }
    }

    @Composable
    override fun ComposableContent() {
        PushNotificationsScreen()
    }

    protected open fun initViewModel() {
        // The view model is scoped to this fragment, so it survives configuration changes together
        // with its loaded state.
        viewModel = ViewModelProvider(this)[PushNotificationsViewModel::class.java]
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment is the lifecycle owner, so the dispatcher drops the callback when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        activity?.setTitle(R.string.text_push_notifications_menu_title)
        initViewModel()
        // Loading starts each time the view is created, which includes recreation after a
        // configuration change.
        viewModel.loadPushNotificationData()
    }

    override fun getScreenName(): String {
        return "PushNotificationsFragment"
    }

    companion object

    private class ToggleListener(
        private val fragment: PushNotificationsFragment,
        private val item: OptionItem
    ) : (Boolean) -> Unit {
        override fun invoke(checked: Boolean) {
            // Passes the new switch value for this specific option to the view model.
            fragment.viewModel.toggleOption(item, checked)
        }
    }

    private inner class BackPressedCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // While enabled, back does not close the screen; it triggers save, and a later Done
            // state finishes the activity.
            viewModel.save()
        }
    }
}
