/*
 * Shows an opt-in screen with a yes/no choice and sends that choice to the server before leaving.
 * onCreate registers a back handler that submits an opt-out, and onViewCreated binds the views and
 * builds the styled message and privacy link. submit runs once per fragment: it sends a
 * timestamped property update through launchInBackground. On success it may ping a redirect URL
 * and then pops back; on failure it reports the error and pops back. finishWithBack disables the
 * back handler first, so the activity's back press does not reach submit again.
 */
package com.britezo.ovia.ui.fragment

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.utils.ErrorReporter
import com.britezo.ovia.utils.LinkTextBuilder
import com.britezo.ovia.utils.StringResolver
import phrase.PhraseBuilder as MessageBuilder
import res.R
import services.ServiceLocator
import spans.SpannableFactory
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber

class EnfamilFragment : ChildrenState() , NetworkingDelegate {
    private lateinit var contentViews: Group
    private lateinit var progressView: LinearLayout
    private lateinit var continueBtn: Button
    private lateinit var radioGroup: RadioGroup
    private lateinit var yesCheckbox: RadioButton
    private lateinit var noRadio: RadioButton
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    /**
     * This is set on the first submit and never cleared, so the continue button and back press
     * together can start at most one update.
     */
    private var submitting = false
    private val job = SupervisorJob()
    /**
     * A SupervisorJob means one failed child coroutine does not cancel the others in this context.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun getScreenName() = "EnfamilFragment"

    /**
     * A failed update ends the screen the same way a success does, after reporting and logging the
     * exception.
     */
    override fun onError(e: Exception) {
        ErrorReporter.report(e)
        Timber.d(e)
        finishWithBack()
    }

    /**
     * Only the disabling case changes views. INVISIBLE hides the content but keeps its layout
     * space while the progress view shows.
     */
    override fun setContentEnabled(enabled: Boolean) {
        if (!enabled) {
            contentViews.visibility = View.INVISIBLE
            progressView.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is enabled from creation, so pressing back before choosing submits an
        // opt-out instead of leaving silently.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                submit(false)
            }
        }
        // Passing this fragment as owner ties the callback to its lifecycle, so the dispatcher
        // only uses it while the fragment is at least started.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_opt_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity).supportActionBar?.hide()

        ServiceLocator.component().session().refresh()

        contentViews = view.findViewById(R.id.content_views)
        progressView = view.findViewById(R.id.progress_view)
        continueBtn = view.findViewById(R.id.continue_btn)
        radioGroup = view.findViewById(R.id.radio_group)
        // Continue starts disabled and the first checked change in the group enables it.
        radioGroup.setOnCheckedChangeListener { _, _ ->
            continueBtn.isEnabled = true
        }
        continueBtn.isEnabled = false
        // yesCheckbox is assigned further down this method, but the lambda only reads it on click.
        // Any checked button other than yes submits an opt-out.
        continueBtn.setOnClickListener { submit(yesCheckbox.isChecked) }

        // The copy comes from theme attributes resolved to string resource ids, so it can differ
        // per theme.
        view.findViewById<TextView>(R.id.title).setText(StringResolver.resolve(context, R.attr.optInTitle))

        // The two bold phrases are substituted into the message and also passed to highlightParams
        // as its params.
        val one = getString(StringResolver.resolve(context, R.attr.optInBoldOne))
        val two = getString(StringResolver.resolve(context, R.attr.optInBoldTwo))
        val params = listOf(one, two)
        val text = MessageBuilder.of(resources, StringResolver.resolve(context, R.attr.optInMessage))
            .put("bold_one", one)
            .put("bold_two", two)
            .build().toString()

        view.findViewById<TextView>(R.id.message).text = SpannableFactory.highlightParams(
            context = context,
            text = text,
            params = params,
        )

        yesCheckbox = view.findViewById(R.id.yes_checkbox)
        noRadio = view.findViewById(R.id.no_radio)

        val url = "https://www.partner.example/privacy-policy/"
        LinkTextBuilder.into(view.findViewById<TextView>(R.id.privacy_policy), R.string.privacy_policy_text)
            .addLink("link", R.string.privacy_policy_link, url).build()
    }

    private fun finishWithBack() {
        // The callback is disabled before the back press, so the dispatcher skips it instead of
        // calling submit again.
        onBackPressedCallback.isEnabled = false
        requireActivity().onBackPressed()
    }

    private fun submit(isOptIn: Boolean) {
        // This guards against a double tap, or a back press while an update is in flight.
        if (submitting) return
        submitting = true
        launchInBackground {
            // 1 records an opt-in, 2 an opt-out
            val status = UpdatableBuilder.Builder().addTimestampKeyValueProperty(
                "277",
                "2",
                if (isOptIn) 1 else 2,
                true,
            ).build(true).let {
                ServiceLocator.component().restService().updateDataCoroutine(it)
            }
            // The analytics event and the redirect ping happen only on success.
            if (status.isSuccess) {
                Analytics.trackEvent("EnfamilDisplayed", "did_opt_in", isOptIn.toString())
                // Only the first property status is inspected. Its redirect URL is pinged only
                // when actorType is 4.
                status.propertiesStatus.first().redirect?.let {
                    if (it.actorType == 4) {
                        NetworkUtils.pingUrl(ServiceLocator.component().appContext(), it.actorName)
                    }
                }
                finishWithBack()
            } else {
                // The server's error message becomes the exception text, which onError reports
                // before closing the screen.
                onError(Exception(status.errorMessage))
            }
        }
    }

    companion object
}
