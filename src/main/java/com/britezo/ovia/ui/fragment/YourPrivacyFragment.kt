/*
 * Builds a consent screen with three required toggles for terms, data use and medical guidelines,
 * run in one of two modes chosen by the "settings_mode" argument. In the default mode the next
 * button checks all three toggles: it either lists an error for each unchecked one or calls the
 * callback stored by setOnNextConfirmed. In settings mode the toggles are locked on and the button
 * is hidden. Settings mode instead shows help links and delete, export and data-use actions. The
 * export and data-use actions post a timestamped property through restService and show a fallback
 * sheet when that fails. The view binding is created in onCreateView, used by onViewCreated and
 * the init helpers, and cleared in onDestroyView.
 */
package com.britezo.ovia.ui.fragment

import app.ui.accessibility.markRequired
import app.ui.accessibility.showErrors
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.AppPreferences
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.utils.DeepLinkUtils
import com.britezo.ovia.utils.ErrorReporter
import com.britezo.ovia.utils.LinkSpanBuilder
import app.res.ids.ConsentToggleDelegate
import databinding.YourPrivacyBinding
import app.dialogs.ConfirmDialog
import interstitial.InterstitialConfigStore
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.CancellationException
import alrimex.DataDialogs
import app.resources.ColorResources
import app.resources.MiscIds
import app.resources.StringRes
import spannable.span
import phrase.PhraseBuilder

/**
 * Open so a subclass can override onPrivacyViewReady, which runs only in settings mode, once the
 * settings views are wired.
 */
open class YourPrivacyFragment : YourPrivacyFragmentBase() {

    companion object {

        /**
         * Link keys passed to LinkSpanBuilder to tell the privacy and terms links apart within one
         * label.
         */
        private const val KEY_PRIVACY_POLICY_LINK = "privacy"
        private const val KEY_TERMS_OF_USE_LINK = "terms"
    }

    /**
     * The three delegates are lateinit and assigned in onViewCreated, so any use before that
     * throws.
     */
    private lateinit var termsToggleDelegate: ConsentToggleDelegate
    private lateinit var dataToggleDelegate: ConsentToggleDelegate
    private lateinit var medGuidelinesToggleDelegate: ConsentToggleDelegate
    /**
     * Set from the fragment arguments on each onViewCreated and used to pick which controls are
     * wired.
     */
    private var settingsMode = false

    override fun getScreenTitle() = "YourPrivacyFragment"
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: YourPrivacyBinding? = null
    /**
     * Called only when all three toggles are checked and next is tapped. It stays null until
     * setOnNextConfirmed is called, and then a valid tap does nothing.
     */
    private var onNextConfirmed: (() -> Unit)? = null

    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var userPrefs: InterstitialConfigStore

    @Inject
    lateinit var oviaConfig: AppPreferences

    /**
     * Wires the data-use button to a sheet whose confirm action posts the property and shows the
     * default sheet if the post is unsuccessful.
     */
    private fun initDataUseButton(context: Context) {
        val dataUseListener = object : ConfirmDialog.Listener {
            override fun onConfirm() {
                lifecycleScope.launch {
                    // Stores the request as a timestamped user property; a failure shows the default sheet
                    try {
                        val updatable = UpdatableBuilder.Builder()
                            .addBasicTimestampProperty("1177", 1, false)
                            .build(true)
                        val result = restService.updateDataCoroutine(updatable)
                        if (!result.isSuccess) {
                            DataDialogs.buildDefaultSheet().build().show(
                                childFragmentManager,
                                "DataDisclosureDialog"
                            )
                        }
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown before the general catch so that a cancelled
                        // scope is not reported or treated as a failed request.
                        throw e
                    } catch (e: Exception) {
                        DataDialogs.buildDefaultSheet().build().show(
                            childFragmentManager,
                            "DataDisclosureDialog"
                        )
                        ErrorReporter.report(e)
                    }
                }
            }
        }
        // The sheet is built once here, so it keeps the email read when the view is set up, even
        // if it changes later.
        val email = oviaConfig.getUserEmail()
        val sheet = DataDialogs.buildDataUsageSheet(dataUseListener, email, context).build()
        binding!!.dataUseButton.setOnClickListener {
            sheet.show(childFragmentManager, "DataDisclosureDialog")
        }
    }

    private fun initDeleteAccountButton(context: Context) {
        binding!!.deleteAccountButton.setOnClickListener {
            BaseFragmentHolderActivity.startFragment(context, "DeleteAccountFragment")
        }
    }

    /**
     * Same flow as the data-use button but with its own property key and dialog tag.
     */
    private fun initExportDataButton(context: Context) {
        val exportListener = object : ConfirmDialog.Listener {
            override fun onConfirm() {
                lifecycleScope.launch {
                    // Stores the request as a timestamped user property; a failure shows the default sheet
                    try {
                        val updatable = UpdatableBuilder.Builder()
                            .addBasicTimestampProperty("1071", 1, false)
                            .build(true)
                        val result = restService.updateDataCoroutine(updatable)
                        if (!result.isSuccess) {
                            DataDialogs.buildDefaultSheet().build().show(
                                childFragmentManager,
                                "ExportDataDialog"
                            )
                        }
                    } catch (e: CancellationException) {
                        // Rethrown for the same reason as in the data-use handler. This catch must
                        // stay above the Exception catch, which would otherwise take it.
                        throw e
                    } catch (e: Exception) {
                        DataDialogs.buildDefaultSheet().build().show(
                            childFragmentManager,
                            "ExportDataDialog"
                        )
                        ErrorReporter.report(e)
                    }
                }
            }
        }
        // Unlike the data-use sheet, this one is rebuilt on every click, so it reads the current
        // email each time.
        binding!!.exportDataButton.setOnClickListener {
            val email = oviaConfig.getUserEmail()
            DataDialogs.buildExportDataSheet(exportListener, email, context).build().show(
                childFragmentManager,
                "ExportDataDialog"
            )
        }
    }

    /**
     * Sets up the settings-mode links: an external help URL and two in-app screens, each
     * underlined by adding the flag to the existing paint flags.
     */
    private fun initHelpLinks(context: Context) {

        // Fills the user_code, mode and user_type placeholders of the help URL template. It is
        // done once here, so later changes to these values do not reach the link.
        val url = PhraseBuilder.from(getString(StringRes.helpLinkUrl))
            .put("user_code", oviaConfig.getUserCode())
            .put("mode", oviaConfig.getAppMode().mode.toString())
            .put("user_type", restService.networkInfoProvider.userType)
            .format().toString()
        binding!!.helpLink.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener { DeepLinkUtils.openUrl(context, url) }
        }
        binding!!.emailSettingsLink.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                BaseFragmentHolderActivity.startFragment(context, "EmailSettingsFragment")
            }
        }
        binding!!.pushNotificationsLink.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                BaseFragmentHolderActivity.startFragment(context, "PushNotificationsFragment")
            }
        }
    }

    /**
     * Hook for subclasses; the base class does nothing.
     */
    open fun onPrivacyViewReady(view: View) {
        // no-op
    }

    @Suppress("UNUSED")
    fun setOnNextConfirmed(callback: () -> Unit) {
        // Replaces any earlier callback; only the last one set is called.
        onNextConfirmed = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment framework attaches the returned root.
        binding = YourPrivacyBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold views past their lifetime; getBinding
        // throws until the next onCreateView.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments or a missing key both give false, so the default onboarding mode is
        // used.
        settingsMode = arguments?.getBoolean("settings_mode") == true
        activity?.setTitle(resources.getString(StringRes.yourPrivacyTitle))
        dataToggleDelegate = ConsentToggleDelegate(binding!!.dataToggleLayout.root, getString(StringRes.dataConsentText))
        val nextButton: View = binding!!.nextBtn
        val context = requireContext()

        medGuidelinesToggleDelegate = ConsentToggleDelegate(
            binding!!.medGuidelinesToggleLayout.root,
            getString(StringRes.medGuidelinesConsentText)
        )
        // Created with empty text because the label's text is set next as a spannable, which the
        // link builder needs to add the clickable spans.
        termsToggleDelegate = ConsentToggleDelegate(binding!!.termsToggleLayout.root, "")
        termsToggleDelegate.label.setText(
            span(
                context,
                getString(StringRes.termsConsentText),
                ColorResources.consentHighlight
            ), TextView.BufferType.SPANNABLE
        )
        // Must run after setText above; it adds the privacy and terms links to the highlighted
        // text now in the label.
        LinkSpanBuilder
            .forText(termsToggleDelegate.label, termsToggleDelegate.label.text)
            .addLink(
                Companion.KEY_PRIVACY_POLICY_LINK,
                StringRes.privacyPolicy,
                getString(StringRes.privacyPolicyUrl)
            )
            .addLink(
                KEY_TERMS_OF_USE_LINK,
                StringRes.termsOfUse,
                getString(StringRes.termsOfUseUrl)
            )
            .attach()
        termsToggleDelegate.label.markRequired()

        val checkboxes = arrayOf(
            dataToggleDelegate.label,
            medGuidelinesToggleDelegate.label
        )

        // Rebuilds each label's highlight from its plain string, so any spans it had before are
        // dropped.
        checkboxes.forEach { checkbox ->
            checkbox.text = span(context, checkbox.text.toString(), ColorResources.consentHighlight)
            checkbox.markRequired()
        }

        // Style for the privacy link in the checkOutPrivacy text: hyperlink colour and an
        // underline.
        val privacy = LinkSpanBuilder.LinkSpanStyle(
            linkName = StringRes.privacyPolicy,
            linkUrl = getString(StringRes.privacyPolicyUrl),
            hyperlinkColor = ContextCompat.getColor(
                context, ColorResources.hyperlink
            ),
            miscId = MiscIds.miscId,
            hyperlinkUnderline = true
        )

        LinkSpanBuilder
            .forResource(
                binding!!.checkOutPrivacy,
                StringRes.checkOutPrivacyText
            )
            .addStyledLink(
                Companion.KEY_PRIVACY_POLICY_LINK,
                privacy
            )
            .attach()

        // All three toggles are checked and disabled, so the consent state cannot be changed from
        // this screen, and the next button is removed.
        if (settingsMode) {
            binding!!.settingsSection.visibility = View.VISIBLE
            termsToggleDelegate.toggle.isChecked = true
            termsToggleDelegate.setToggleEnabled(false)
            dataToggleDelegate.toggle.isChecked = true
            dataToggleDelegate.setToggleEnabled(false)
            medGuidelinesToggleDelegate.toggle.isChecked = true
            medGuidelinesToggleDelegate.setToggleEnabled(false)
            nextButton.visibility = View.GONE
            initHelpLinks(context)
            // Runs after the help links are wired but before the account action buttons.
            onPrivacyViewReady(view)
            initDeleteAccountButton(context)
            initExportDataButton(context)
            initDataUseButton(context)
            LinkSpanBuilder
                .forResource(binding!!.bottomPrivacyAndTerms, StringRes.bottomPrivacyAndTermsText)
                .addLink(
                    Companion.KEY_PRIVACY_POLICY_LINK,
                    StringRes.privacyPolicy,
                    getString(StringRes.privacyPolicyUrl)
                )
                .addLink(
                    KEY_TERMS_OF_USE_LINK,
                    StringRes.termsOfUse,
                    getString(StringRes.termsOfUseUrl)
                )
                .attach()
        } else {
            nextButton.setOnClickListener {
                // Passes only when all three toggles are on. For example, if terms and medical
                // guidelines are on and data is off, the error view shows the header and one
                // message, and only the data toggle shows its error.
                if (!termsToggleDelegate.toggle.isChecked || !dataToggleDelegate.toggle.isChecked || !medGuidelinesToggleDelegate.toggle.isChecked) {
                    binding!!.errorsView.titleText.text = getString(StringRes.consentErrorsHeader)
                    binding!!.errorsView.root.visibility = View.VISIBLE
                    // Messages are added in terms, data, medical guidelines order, so the list
                    // follows the order of the toggles.
                    val errorMessages = ArrayList<String>()
                    if (!termsToggleDelegate.toggle.isChecked) {
                        errorMessages.add(resources.getString(StringRes.termsConsentError))
                        termsToggleDelegate.showError(getString(StringRes.termsConsentError))
                    }

                    if (!dataToggleDelegate.toggle.isChecked) {
                        errorMessages.add(resources.getString(StringRes.dataConsentError))
                        dataToggleDelegate.showError(getString(StringRes.dataConsentError))
                    }

                    if (!medGuidelinesToggleDelegate.toggle.isChecked) {
                        errorMessages.add(resources.getString(StringRes.medGuidelinesConsentError))
                        medGuidelinesToggleDelegate.showError(getString(StringRes.medGuidelinesConsentError))
                    }

                    // Shows the collected messages in the errors view, which receives the root
                    // view as well.
                    binding!!.errorsView.showErrors(errorMessages, binding!!.root)
                } else {
                    onNextConfirmed?.invoke()
                }
            }
        }
    }

    /**
     * Throws if called outside the span where the binding exists, such as after onDestroyView.
     */
    protected fun getBinding(): YourPrivacyBinding = binding!!
}
