/*
 * Shows a Compose debug screen with the Sentry ID and a copy control, an editable custom tag, and
 * a button that crashes the app. onCreateView reads the tag from AppPreferences into customTag,
 * and each edit in the text field rewrites it. The tag goes back to preferences only when back is
 * pressed. onAttach registers the back callback, which saves the tag, then disables itself and
 * re-dispatches back so normal navigation proceeds.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.AppPreferences
import app.BaseApplication
import app.resources.StringRes
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.CopyTextIcon as Share
import com.dordevan.branding.theme.views.Divider as divider
import com.dordevan.branding.theme.views.PrimaryTextField as primaryTextField
import javax.inject.Inject

class SentrySettingsFragment : HiltSentrySettingsFragment() {
    @Inject
    lateinit var config: AppPreferences

    /**
     * Set in onCreateView, overwritten on every keystroke and read by the back handler; reading it
     * before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var customTag: String

    // Persists the edited tag, then lets the regular back navigation run.
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            config.sentryCustomTag = customTag
            // Push is switched on every time this screen is left with back, whatever its earlier
            // state.
            BaseApplication.getInstance().setPushEnabled(true)
            // Disabling first is required: otherwise the re-dispatched back press would reach this
            // same callback again and never navigate away.
            isEnabled = false
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    @Composable
    override fun ComposableContent() {
        val tag = customTag
        val sentryId = config.orCreateSentryId
        SentryScreen(tag, sentryId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.title = "Sentry"
        // Set before super.onCreateView so customTag already holds the saved value when
        // ComposableContent reads it.
        customTag = config.sentryCustomTag
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    @Composable
    private fun SentryScreen(tag: String = "", sentryId: String = "123456-abcdefg-7890") {
        Column(
            verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing()),
            horizontalAlignment = Alignment.Start
        ) {
            SentryId(sentryId)
            divider()

            CustomTag(tag)
            divider()

            CrashAppButton()
        }
    }

    @Composable
    private fun SentryId(sentryId: String) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(
                start = AppDimens.contentPadding(),
                top = AppDimens.sectionSpacing(),
                end = AppDimens.contentPadding()
            )
        ) {
            // The same string serves as the visible heading and as the label handed to the copy
            // control.
            val label = stringResource(StringRes.ID)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = label,
                    modifier = Modifier.padding(end = AppDimens.contentPadding()),
                    fontSize = AppDimens.labelFontSize(),
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = sentryId,
                    modifier = Modifier.padding(top = AppDimens.textTopPadding())
                )
            }

            // The safe cast yields null when there is no activity or the service is not a
            // ClipboardManager, and that null is passed on to Share unchanged.
            val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE)
                as? ClipboardManager
            Share(label, sentryId, clipboard)
        }
    }

    @Composable
    private fun CustomTag(tag: String) {
        // remember keeps the first tag across recompositions, so later values of the tag parameter
        // do not reset the field. For example, starting from "beta" and typing "x" gives text
        // "betax" and customTag "betax".
        val text = remember { mutableStateOf(tag) }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(StringRes.CUSTOM_TAG),
                modifier = Modifier.padding(
                    start = AppDimens.contentPadding(),
                    end = AppDimens.contentPadding()
                )
            )
            primaryTextField(
                text.value,
                label = stringResource(StringRes.EMAIL),
                modifier = Modifier
                    .padding(
                        start = AppDimens.fieldHorizontalPadding(),
                        top = AppDimens.fieldTopPadding(),
                        end = AppDimens.fieldHorizontalPadding()
                    )
                    .fillMaxWidth(),
                onValueChange = { value ->
                    text.value = value
                    customTag = text.value
                },
            )
        }
    }

    @Composable
    private fun CrashAppButton() {
        PrimaryButton(
            stringResource(StringRes.CRASH_THE_APP),
            modifier = Modifier
                .padding(AppDimens.buttonHorizontalPadding(), AppDimens.buttonVerticalPadding())
                .fillMaxWidth()
        ) {
            // Throws from the click handler with nothing to catch it, which ends the process.
            throw RuntimeException("Debug forced crash")
        }
    }

    override fun getScreenName(): String {
        // Returns a fixed name.
        return "SentrySettingsFragment"
    }

    companion object
}
