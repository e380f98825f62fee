/*
 * Shows a list of email switches that are backed by EmailSettingsViewModel and saves them when the
 * user presses Back. onViewCreated starts the load, and ComposableContent redraws from the view
 * model's uiState as it moves through Loading, the options, an error and Done. Each switch reads
 * and writes the Compose state inside its OptionItem, so nothing is sent until save runs. When
 * Done arrives, the count is read from those same states and the hosting activity finishes.
 */
package com.britezo.ovia.ui.fragment.settings.email

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import app.torrera.ErrorScreen
import com.britezo.ovia.ui.fragment.settings.pushnotifications.Done
import com.britezo.ovia.ui.fragment.settings.pushnotifications.OptionItem
import com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsError
import com.britezo.ovia.ui.fragment.settings.pushnotifications.ShowOptions
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.HorizontalSwitch
import com.dordevan.branding.theme.views.ProgressIndicator
import errordialog.ErrorMessageFactory
import phrase.PhraseBuilder

/**
 * Email notification settings: one switch per email type. Back saves them, and the screen then
 * returns the subscription count as "emailSubscriptionsCount" (read by the settings screen).
 */
class EmailSettingsFragment : Hilt_EmailSettingsFragment() {

    private val viewModel: EmailSettingsViewModel by viewModels()

    /**
     * The callback is enabled from the start, so Back never pops the screen directly. save shows
     * Loading and then Done, or goes straight to Done when nothing was loaded.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = viewModel.save()
    }

    @Composable
    override fun ComposableContent() {
        when (val state = viewModel.uiState.collectAsState().value) {
            is UiState.Error -> {
                // A Retry error comes from a failed save, so retrying saves again; any other error
                // type loads again.
                val retry = if (state.type is PushNotificationsError.Retry) viewModel::save else viewModel::load
                ErrorScreen(error = ErrorMessageFactory.create(LocalContext.current), onRetryClick = retry)
            }
            UiState.Loading -> ProgressIndicator()
            is UiState.ShowContent -> when (val type = state.type) {
                is ShowOptions -> Options(type.options)
                is Done -> {
                    // The count comes from the switches as they are now. If the type 1 switch is
                    // off, the result is 0; if three other switches are all on, it is
                    // Int.MAX_VALUE; if two of three are on, it is 2.
                    activity?.setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("emailSubscriptionsCount", viewModel.subscriptionsCount())
                    )
                    activity?.finish()
                }
                else -> {}
            }
        }
    }

    @Composable
    private fun Options(options: List<OptionItem>) {
        LazyColumn {
            items(options) { option ->
                val label = if (option.type == 1) {
                    stringResource(R.string.settings_email_community_subscription)
                } else {
                    PhraseBuilder.from(LocalContext.current, R.string.settings_email_type)
                        .put("type", option.type.toString()).format().toString()
                }
                // The type 1 switch shows on when the user is subscribed, because its stored value
                // is inverted.
                HorizontalSwitch(
                    checked = option.state.value as Boolean,
                    onCheckChanged = { viewModel.toggleOption(option, it) },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = AppDimens.horizontalPadding),
                    label = label,
                )
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tied to this fragment's lifecycle, the callback is active only while the fragment is
        // started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.settings_notifications_email)
        // This runs each time the view is created, replacing the loaded settings and any toggles
        // that were not saved.
        viewModel.load()
    }

    override fun getScreenName(): String = "EmailSettingsFragment"
}
