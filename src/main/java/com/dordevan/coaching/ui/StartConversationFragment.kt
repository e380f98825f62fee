/*
 * Shows a form for starting a conversation with one of several senders, sends it through
 * StartConversationViewModel and closes the activity with RESULT_OK once the view model reports
 * the message as sent. The fragment arguments supply the sender list, an optional preselected
 * sender category and an optional key for pre-filled text; onAttach resolves that text,
 * onViewCreated picks the selected sender, starts observing uiState and then calls setupViews,
 * which reads both. analyticsProperties is filled in onAttach only when a pre-fill key is present,
 * and it gates the created, sent and dismissed analytics events that onCreate and onDetach emit.
 */
package com.dordevan.coaching.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.britezo.ovia.ui.fragment.BaseFragment
import com.google.android.material.button.MaterialButton
import com.dordevan.coaching.R
import com.dordevan.coaching.data.model.SenderCategory
import com.dordevan.coaching.data.model.SenderUi
import com.dordevan.coaching.viewmodel.StartConversationViewModel
import com.britezo.ovia.ui.dialogs.InfoDialog
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.view.ValidatedTextInputLayout
import com.britezo.ovia.utils.OnboardingUtils
import com.britezo.ovia.utils.SimpleTextWatcher
import com.britezo.ovia.viewmodel.SendResult
import com.britezo.ovia.viewmodel.ViewState
import kotlinx.coroutines.launch
import spans.SpannableFactory
import snackbar.SnackbarUtils as SnackbarHelper
import validation.ValidationMessage
import phrase.PhraseBuilder as MessageBuilder
import adapter.SenderAdapter
import databinding.ErrorViewsBinding
import forms.FormErrors
import analytics.Analytics

class StartConversationFragment: BaseFragment() {
    private val viewModelDelegate: StartConversationViewModel by viewModels()
    private val viewModel: StartConversationViewModel get() = viewModelDelegate

    private lateinit var scrollView: ScrollView
    private lateinit var errorViewsHelper: ErrorViewsBinding

    /**
     * Drop-down of sender names; it is disabled when only one sender is available.
     */
    private lateinit var messageSendersView: AutoCompleteTextView
    private lateinit var messageSendersLayout: ValidatedTextInputLayout
    private lateinit var whatsThisInfoButton: MaterialButton

    private lateinit var subjectViewLayout: ValidatedTextInputLayout
    private lateinit var questionViewLayout: ValidatedTextInputLayout
    private lateinit var questionViewError: AppCompatImageView

    private lateinit var sendButton: MaterialButton

    private lateinit var progressToggle: ProgressShowToggle

    /**
     * Filled in onAttach and written into the subject field by setupViews, so it must be set
     * before the view is created.
     */
    private var questionHint: String = ""
    private var prePopulatedText: String? = null

    /**
     * Holds "source" only when a pre-fill key was passed; when it is empty, every TCM analytics
     * event is skipped.
     */
    private val analyticsProperties = mutableMapOf<String, String>()
    /**
     * Set just before the activity finishes, so onDetach can report TCMSent instead of
     * TCMDismissed.
     */
    private var messageSent = false

    /**
     * Assigned in onViewCreated before setupViews reads it, and replaced when the user picks
     * another sender from the drop-down.
     */
    private lateinit var selectedSender: SenderUi

    private var senders: List<SenderUi> = emptyList()

    private fun bindViews(rootView: View) {
        scrollView = rootView.findViewById(R.id.scroll_view)
        // The error summary panel stays hidden until validateForm finds an invalid field.
        errorViewsHelper = ErrorViewsBinding.bind(rootView.findViewById(R.id.error_views)).apply {
            title.text = getString(R.string.form_error_title)
        }

        messageSendersView = rootView.findViewById(R.id.message_senders)
        messageSendersLayout = rootView.findViewById(R.id.message_senders_layout)
        whatsThisInfoButton = rootView.findViewById(R.id.whats_this_button)

        subjectViewLayout = rootView.findViewById(R.id.subject_layout)
        questionViewLayout = rootView.findViewById(R.id.question_layout)
        questionViewError = rootView.findViewById(R.id.question_error)

        sendButton = rootView.findViewById(R.id.send_button)

        // Switches the screen between a progress indicator and the form content as handleState
        // receives states.
        progressToggle = ProgressShowToggle(activity, rootView.findViewById(R.id.progress), rootView)

        rootView.findViewById<TextView>(R.id.intro_text).setText(R.string.start_conversation_intro)
    }

    /**
     * Requires bindViews to have run and senders and selectedSender to be set, because it reads
     * all of them.
     */
    private fun setupViews() {
        val senderIds = senders.map { it.name }
        val senderCategories = senders.map { it.category }

        // The adapter gets names in the same order as senders, so a clicked position also indexes
        // senders.
        messageSendersView.setAdapter(SenderAdapter(requireContext(), R.layout.item_sender, senderIds))
        messageSendersView.setText(senders.firstOrNull { it.id == selectedSender.id }?.name)
        // The info dialog and sender choice only matter when there is more than one sender to pick
        // from.
        if (senderIds.size > 1) {
            val spannableBuilder = SpannableStringBuilder()
            // Adds one paragraph per sender category, each with the sender's display name in bold,
            // to the text shown in the info dialog.
            senderCategories.forEach {
                val (titleId, description) = when (it) {
                    SenderCategory.COACH -> R.string.sender_info_coach to getString(R.string.sender_name_coach)
                    SenderCategory.CARE_ADVOCATE -> R.string.sender_info_care_advocate to getString(R.string.sender_name_care_advocate)
                    SenderCategory.CARE_MANAGER -> R.string.sender_info_care_manager to getString(R.string.sender_name_care_manager)
                    else -> -1 to ""
                }

                val message =
                    MessageBuilder.from(resources, titleId)
                        .put("bold_pattern", description).format()

                spannableBuilder.append(
                    SpannableFactory.applyBold(
                        context, message.toString(), listOf(description)
                    )
                )
            }

            messageSendersView.setOnItemClickListener { _, _, position, _ ->
                selectedSender = senders[position]
            }

            whatsThisInfoButton.setOnClickListener {
                InfoDialog.Builder(
                    title = R.string.whats_this_title,
                    message = spannableBuilder,
                    scrollable = true,
                    hyperlinks = listOf(
                        getString(R.string.whats_this_link_guide_255416) to "https://guides.example/guide/255416/",
                        getString(R.string.whats_this_link_guide_255420) to "https://guides.example/guide/255420/",
                        getString(R.string.whats_this_link_guide_255418) to "https://guides.example/guide/255418/",
                    ),
                    layoutRes = R.layout.dialog_whats_this,
                ).build().show(childFragmentManager, "WhatsThisInfoDialog")
            }
        } else {
            whatsThisInfoButton.isVisible = false
            messageSendersLayout.isEnabled = false
            messageSendersLayout.setDefaultHintTextColor(
                ContextCompat.getColorStateList(
                    messageSendersLayout.context, R.color.sender_hint_disabled
                )
            )
        }

        subjectViewLayout.addValidator(ValidationMessage(getString(R.string.subject_required)))
        subjectViewLayout.editText?.run {
            // Returning false lets the touch go on to the field's normal handling, so tapping
            // still focuses the field and places the cursor.
            setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    Analytics.trackEvent("SendMessageTitleFieldTapped")
                }
                false
            }
            // The subject field is pre-filled with questionHint, which stays empty unless a
            // pre-fill key was passed.
            setText(questionHint)
            setOnFocusChangeListener(null)
        }

        questionViewLayout.addValidator(ValidationMessage(getString(R.string.question_required)))
        questionViewLayout.editText?.run {
            setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    Analytics.trackEvent("SendMessageMessageFieldTapped")
                }
                false
            }

            // Hides the question error icon as soon as the field has any text, without waiting for
            // the next validation.
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    if (questionViewError.isVisible && s.isNotEmpty()) {
                        questionViewError.isVisible = false
                    }
                }
            })
            setOnFocusChangeListener(null)
            // Set after the watcher is attached, so pre-filled text also clears any visible error
            // icon.
            setText(prePopulatedText ?: "")
        }

        // Nothing is sent while either field fails validation; the keyboard is hidden only on the
        // path that sends.
        sendButton.setOnClickListener {
            Analytics.trackEvent("SendMessageSendTapped")
            if (validateForm()) {
                OnboardingUtils.hideKeyboard(activity)
                viewModel.sendMessage(
                    selectedSender,
                    subjectViewLayout.editText?.text.toString(),
                    questionViewLayout.editText?.text.toString()
                )
            }
        }
    }

    /**
     * Loading shows progress and Error returns to the form with a snackbar message; Completed
     * finishes the activity only when the result is SendResult.Sent.
     */
    private fun handleState(state: ViewState) {
        when (state) {
            ViewState.Loading -> progressToggle.setState(ProgressShowToggle.State.PROGRESS)
            is ViewState.Error -> {
                progressToggle.setState(ProgressShowToggle.State.CONTENT)
                SnackbarHelper.make(view, state.message, -1).show()
            }

            is ViewState.Completed -> {
                if (state.result == SendResult.Sent) {
                    messageSent = true
                    // Reports RESULT_OK to the activity that launched this screen before the
                    // activity closes.
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }

            else -> Unit
        }
    }

    /**
     * Both fields are validated before either is checked, so both show their errors at once
     * instead of stopping at the first invalid one.
     */
    private fun validateForm(): Boolean {
        subjectViewLayout.validate()
        questionViewLayout.validate()

        if (subjectViewLayout.isValid() && questionViewLayout.isValid()) {
            errorViewsHelper.root.isVisible = false
            return true
        }

        errorViewsHelper.root.isVisible = true
        // Fields without an error are dropped. For example, an empty subject with a filled
        // question gives a list with just the subject message.
        val errors =
            listOfNotNull(subjectViewLayout.error?.toString(), questionViewLayout.error?.toString())
        // Passes scrollView along with the messages so the error panel can be brought into view.
        FormErrors.showErrors(errorViewsHelper, errors, scrollView)
        return false
    }

    override fun getScreenName(): String = "StartConversationFragment"

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.start_conversation_title)
        bindViews(view)

        // From API 33 the typed getParcelableArrayList overload is used; older versions use the
        // deprecated untyped call, which is why the method suppresses deprecation.
        senders = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList(SENDER_IDS_ARG, SenderUi::class.java).orEmpty()
        } else {
            arguments?.getParcelableArrayList<SenderUi>(SENDER_IDS_ARG).orEmpty()
        }

        // The argument string is matched against each entry's category value, and COACH is used
        // when it is absent or matches nothing.
        val preSelectedSenderCategory = SenderCategory.entries
            .firstOrNull { it.category == arguments?.getString(SELECTED_SENDER_ARG) }
            ?: SenderCategory.COACH

        // If no sender has that category, the first sender is used. For example, asking for
        // CARE_MANAGER when only COACH and CARE_ADVOCATE are listed selects COACH. An empty sender
        // list makes first() throw NoSuchElementException.
        selectedSender =
            senders.firstOrNull { it.category == preSelectedSenderCategory } ?: senders.first()

        lifecycleScope.launch {
            // Collection runs only while the view lifecycle is at least STARTED and restarts each
            // time it returns there, so handleState never touches views while the screen is
            // stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    handleState(state)
                }
            }
        }
        setupViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_start_conversation, container, false)

    /**
     * Runs before onCreate, so analyticsProperties is already filled when onCreate decides whether
     * to log TCMCreated; getString works here because super.onAttach has attached the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val prePopulatedMessageKey = arguments?.getString(PRE_POPULATED_MESSAGE_ARG)
        val prePopulatedMessageSource = arguments?.getString(PRE_POPULATED_SOURCE_ARG) ?: ""

        if (!prePopulatedMessageKey.isNullOrEmpty()) {
            // Unknown keys give an empty string, so the question field starts blank but the key
            // still counts as a pre-fill for the subject and analytics.
            prePopulatedText = when (prePopulatedMessageKey) {
                "choosing-provider-preconception" -> getString(R.string.pre_populated_choosing_provider_preconception)
                "choosing-provider-pregnancy" -> getString(R.string.pre_populated_choosing_provider_pregnancy)
                "asking-for-provider-recommendations" -> getString(R.string.pre_populated_asking_for_provider_recommendations)
                "first-trimester" -> getString(R.string.pre_populated_first_trimester)
                "second-trimester" -> getString(R.string.pre_populated_second_trimester)
                "third-trimester" -> getString(R.string.pre_populated_third_trimester)
                "intro-to-tracking" -> getString(R.string.pre_populated_intro_to_tracking)
                "breastfeeding-prep" -> getString(R.string.pre_populated_breastfeeding_prep)
                "birth-plan" -> getString(R.string.pre_populated_birth_plan)
                "working-parenthood" -> getString(R.string.pre_populated_working_parenthood)
                "return-to-work" -> getString(R.string.pre_populated_return_to_work)
                "postpartum-period" -> getString(R.string.pre_populated_postpartum_period)
                "working-parents-amid-covid" -> getString(R.string.pre_populated_working_parents_amid_covid)
                "new-parenthood" -> getString(R.string.pre_populated_new_parenthood)
                "lactation" -> getString(R.string.pre_populated_lactation)
                "baby-infant-sleep" -> getString(R.string.pre_populated_baby_infant_sleep)
                else -> ""
            }

            // Only the provider-recommendations key gets its own subject; every other non-empty
            // key uses the generic pre-filled subject.
            questionHint = if (prePopulatedMessageKey == "asking-for-provider-recommendations") {
                getString(R.string.pre_populated_subject_provider_recommendations)
            } else {
                getString(R.string.pre_populated_subject)
            }

            analyticsProperties["source"] = prePopulatedMessageSource
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null savedInstanceState means the fragment is being recreated, so TCMCreated is
        // logged only on the first creation.
        if (savedInstanceState == null && analyticsProperties.isNotEmpty()) {
            Analytics.trackEvent("TCMCreated", analyticsProperties)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Skipped during configuration changes, so rotation does not log a dismissal; a completed
        // send logs TCMSent because messageSent was set first.
        if (analyticsProperties.isNotEmpty() && activity?.isChangingConfigurations != true) {
            Analytics.trackEvent(if (messageSent) "TCMSent" else "TCMDismissed", analyticsProperties)
        }
    }

    /**
     * Argument keys that callers use to build this fragment's arguments Bundle.
     */
    companion object {
        const val PRE_POPULATED_MESSAGE_ARG = "arg.pre_populated_message"
        const val PRE_POPULATED_SOURCE_ARG = "arg.pre_populated_source"
        const val SELECTED_SENDER_ARG = "arg.pre_selected_sender"
        const val SENDER_IDS_ARG = "arg.sender_ids"
    }
}
