/*
 * Shows a Compose screen for editing a partner's name and email. The view model's state decides
 * what is drawn: an error screen, a spinner, or the form, which may be wrapped in the settings
 * toggle views. onViewCreated sets the title, loads the intro text settings from the arguments,
 * and registers a back-press handler. Each field edit goes to viewModel.onFieldChanged. The submit
 * button, the error retry and the back press all call viewModel.onSubmit.
 */
package com.britezo.ovia.ui.fragment.profile.mypartner

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.AppTheme
import com.dordevan.branding.theme.Dimens
import com.dordevan.branding.theme.LinkClickHandler
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.settings.common.SettingsViews
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.PhraseLinkifierCompose
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.HealthPlanUiState
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputModelContent
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputWithToggle
import extensions.addBackPressedCallback
import res.R

class MyPartnerFragment : BaseComposeFragment() {

    private val viewModel by viewModels<MyPartnerViewModel>()
    /**
     * Holds the intro text resource and link start. It is a plain var, not Compose state, so
     * replacing it in onViewCreated does not by itself trigger recomposition.
     */
    private var textContent: MyPartnerTextContent = MyPartnerTextContent()

    override val fragmentName = "MyPartnerFragment"

    @Composable
    override fun ComposableContent() = MyPartnerScreen()


    @Composable
    private fun MyPartnerScreen() {
        // collectAsState recomposes this screen on each new state emitted by the view model.
        val uiState by viewModel.uiState.collectAsState()
        // Any other state, and any other content type, renders nothing.
        when (val state = uiState) {
            is HealthPlanUiState.ErrorState -> {
                // Retry does not reload anything; it calls onSubmit again.
                ErrorScreen(ErrorUtils.createErrorModel(LocalContext.current), onRetryClick = {
                    viewModel.onSubmit()
                })
            }

            is HealthPlanUiState.LoadingState -> ProgressIndicator()
            is HealthPlanUiState.ContentState -> {
                when (val contentType = state.content) {
                    is SettingsInputModelContent -> {
                        // The content model must be a MyPartnerUiModel, or this cast throws.
                        Content(contentType.model as MyPartnerUiModel)
                    }

                    is SettingsInputWithToggle -> {
                        // With a toggle, the same form is drawn inside SettingsViews, which
                        // receives the current checked value and the host activity.
                        SettingsViews(contentType.isChecked, requireActivity()) {
                            Content(contentType.model as MyPartnerUiModel)
                        }
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }

    @Composable
    private fun Content(model: MyPartnerUiModel) {
        val softwareKeyboardController = LocalSoftwareKeyboardController.current

        // Keyed on the flag, so this reruns only when isFocusRequested changes. It shows the
        // keyboard when the flag turns true and does nothing when it turns false.
        LaunchedEffect(model.emailField.isFocusRequested) {
            if(model.emailField.isFocusRequested){
                softwareKeyboardController?.show()
            }
        }

        Column(
            modifier = Modifier
                .padding(horizontal = Dimens.screenPadding())
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The path is joined by plain concatenation, so web_base_url must end with a slash to
            // produce a separate "settings/email" segment.
            val uri = Uri.parse(getString(R.string.web_base_url) + "settings/email")
                .buildUpon()
                .build()

            // A linkStart of -1 means the text has no link and is shown as plain text. Any other
            // value is passed with the uri to PhraseLinkifierCompose under the "link" key.
            val textWithLink = if (textContent.linkStart != -1) {
                val messageString =
                    PhraseLinkifierCompose(textContent.textResId).linkify(
                        "link",
                        PhraseLinkifierCompose.Link(
                            textContent.linkStart,
                            uri.toString()
                        )
                    )
                        .toAnnotatedString()
                messageString
            } else {
                AnnotatedString(stringResource(textContent.textResId))
            }

            val textStyle = AppTheme.typography().body().copy(
                fontSize = Dimens.fontSize()
            )

            ClickableText(
                text = textWithLink,
                modifier = Modifier.padding(vertical = Dimens.spacing()),
                style = textStyle,
                onClick = { offset ->
                    // Clicks are only handled when the text contains a link
                    if (textContent.linkStart != -1) {
                        // Passes the annotated text, an empty tag and the tap offset. The lambda
                        // opens EmailSettingsFragment inside the app by name rather than opening
                        // the web uri.
                        LinkClickHandler.handle(
                            textWithLink,
                            tag = "",
                            offset
                        ) {
                            BaseFragmentHolderActivity.startFragment(requireContext(), "EmailSettingsFragment")
                        }
                    }
                }
            )

            // The field shows model.nameField.value, so typed text appears only after the view
            // model publishes it in a new model.
            PrimaryTextField(
                value = model.nameField.value,
                label = stringResource(R.string.name_label),
                singleLine = true,
                onValueChange = { viewModel.onFieldChanged(model.nameField, it) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Next
                ),
            )

            PrimaryTextField(
                value = model.emailField.value,
                label = stringResource(R.string.email_label),
                modifier = Modifier.padding(top = Dimens.spacing()),
                readOnly = false,
                singleLine = true,
                isError = model.emailField.isFocusRequested && model.emailField.value.isNotEmpty(),
                errorText = stringResource(model.emailField.labelRes),
                onValueChange = { viewModel.onFieldChanged(model.emailField, it) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Next
                ),
            )

            PrimaryButton(
                text = stringResource(R.string.submit),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Dimens.buttonPadding()),
            ) {
                // Submission results come back through uiState, for example as the loading or
                // error state.
                viewModel.onSubmit()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(getString(R.string.my_partner_title))

        // On API 33 and above the typed getParcelable is used. Older versions use the deprecated
        // untyped call plus a safe cast. A missing argument or one of the wrong type falls back to
        // the default content.
        textContent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("content", MyPartnerTextContent::class.java)
                ?: MyPartnerTextContent()
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<Parcelable>("content") as? MyPartnerTextContent ?: MyPartnerTextContent()
        }

        // Pressing back submits the form. Passing the fragment as owner ties the callback to its
        // lifecycle.
        requireActivity().addBackPressedCallback(this) {
            viewModel.onSubmit()
        }
    }
}
