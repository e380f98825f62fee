/*
 * Backs the screen that starts a coaching conversation. Sender list, preselection and
 * pre-populated text are read once from the saved-state arguments into private fields. Each edit
 * rebuilds the `AvailabilityBanner` form flow from those fields. `sendMessage` validates, then
 * posts and switches `uiState`. Analytics properties filled in `init` tell `onScreenClosed`
 * whether to report the pre-populated conversation as sent or dismissed.
 */
package com.dordevan.coaching.viewmodel

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import com.britezo.ovia.network.CoachingMessageRequest
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.ovia.viewmodel.ViewModelEvent
import com.britezo.parenting.R
import com.dordevan.coaching.data.model.SenderCategory
import com.dordevan.coaching.data.model.SenderUi
import form.AvailabilityBanner
import form.FieldValue
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import lists.SenderList

/** The form is shown. */
data object StartConversationForm : ViewModelEvent

/**
 * Starts a coaching conversation with one of the senders handed over in "arg.sender_ids" (the one
 * of the "arg.pre_selected_sender" category first, else the first). A known
 * "arg.pre_populated_message" key fills in a subject and message; such a conversation is tracked
 * as created, then as sent or dismissed. Sending checks subject and message, posts the message and
 * ends in [ConversationStarted]; a failed send shows [UiState.Error], whose retry sends again.
 */
class StartConversationViewModel @Inject constructor(
    private val restService: OviaRestService,
    private val application: Application,
    savedStateHandle: SavedStateHandle
) : AbstractViewModel(UiState.ShowContent(StartConversationForm)) {

    /**
     * A missing argument yields an empty list. Then `selected` is null and `sendMessage` never
     * posts.
     */
    private val senders: List<SenderUi> =
        savedStateHandle.get<ArrayList<SenderUi>>("arg.sender_ids").orEmpty()

    /**
     * For example, with an unknown or absent category name the lookup falls back to COACH. If no
     * sender is a coach, the first sender is taken; an empty list gives null.
     */
    private var selected: SenderUi? = run {
        val category = SenderCategory.entries.firstOrNull { it.name == savedStateHandle.get<String>("arg.pre_selected_sender") }
            ?: SenderCategory.COACH
        senders.firstOrNull { it.category == category } ?: senders.firstOrNull()
    }

    private val prePopulatedKey: String? = savedStateHandle.get<String>("arg.pre_populated_message")
    /**
     * This map is filled only by the pre-populated branch of `init`, so its being non-empty is
     * what marks a tracked conversation.
     */
    private val analyticsProperties = mutableMapOf<String, String>()
    /**
     * Set only after a successful response, so a failed or never-tried send is reported as
     * dismissed.
     */
    private var messageSent = false

    private var subject = ""
    private var message = ""
    /**
     * Becomes true on the first send attempt and is never reset. From then on `buildForm` flags
     * blank fields as the user types.
     */
    private var checked = false

    /**
     * Property initializers run in order, so every field `buildForm` reads must be declared above
     * this line.
     */
    private val _form = MutableStateFlow(buildForm())
    val form: StateFlow<AvailabilityBanner> get() = _form

    /**
     * Holds the string resources of the failed checks from the last send attempt, subject first.
     */
    private val _summaryErrors = MutableStateFlow(SenderList(emptyList()))
    val summaryErrors: StateFlow<SenderList> get() = _summaryErrors

    init {
        if (!prePopulatedKey.isNullOrEmpty()) {
            // A key absent from the map leaves the message empty. The subject is still filled and
            // the event still tracked.
            message = PRE_POPULATED_MESSAGES[prePopulatedKey]?.let { resourceText(it) } ?: ""
            subject = resourceText(
                if (prePopulatedKey == "asking-for-provider-recommendations") {
                    R.string.pre_populated_subject_provider_recommendations
                } else {
                    R.string.pre_populated_subject
                }
            )
            // The "source" entry is written even when the argument is missing, so the map is
            // non-empty from here on.
            analyticsProperties["source"] = savedStateHandle.get<String>("arg.pre_populated_source") ?: ""
            Analytics.trackEvent("TCMCreated", analyticsProperties)
            // The form was built before `subject` and `message` were set, so it is rebuilt here.
            _form.value = buildForm()
        }
    }

    private fun resourceText(id: Int): String = application.getString(id)

    fun onSenderChange(index: Int) {
        // An index outside the list keeps the current sender.
        selected = senders.getOrNull(index) ?: selected
        _form.value = buildForm()
    }

    fun onSubjectChange(text: String) {
        subject = text
        _form.value = buildForm()
    }

    fun onMessageChange(text: String) {
        message = text
        _form.value = buildForm()
    }

    fun onSubjectTapped() {
        Analytics.trackEvent("SendMessageTitleFieldTapped")
    }

    fun onMessageTapped() {
        Analytics.trackEvent("SendMessageMessageFieldTapped")
    }

    fun onWhatsThisClick() {
        dialogState().value = ChildProfileDialogState.Visible(StartConversationDialog)
    }

    fun sendMessage() {
        Analytics.trackEvent("SendMessageSendTapped")
        checked = true
        // For example, blank subject and filled message gives just `subject_required`; both blank
        // gives two entries.
        val errors = listOfNotNull(
            R.string.subject_required.takeIf { subject.isBlank() },
            R.string.question_required.takeIf { message.isBlank() }
        )
        _form.value = buildForm()
        _summaryErrors.value = SenderList(errors)
        val sender = selected
        // With no sender, the method returns without a message to the user, since only subject and
        // message are checked.
        if (errors.isNotEmpty() || sender == null) return
        _uiState.value = UiState.Loading
        launchRequest(viewModelScope) {
            val response = restService.startCoachingConversationCoroutine(
                CoachingMessageRequest(message.trim(), subject.trim(), sender.id)
            )
            // Throwing hands a failed response to `launchRequest`, which shows the error state
            // whose retry sends again.
            if (!response.isSuccessful) throw retrofit2.HttpException(response)
            messageSent = true
            _uiState.value = UiState.ShowContent(ConversationStarted)
        }
    }

    /** The screen is closing: a pre-populated conversation is tracked as sent or dismissed. */
    fun onScreenClosed() {
        // Only conversations started from a known pre-populated key reach the analytics call.
        if (analyticsProperties.isNotEmpty()) {
            Analytics.trackEvent(if (messageSent) "TCMSent" else "TCMDismissed", analyticsProperties)
        }
    }

    /**
     * Built purely from the current fields, so it can be called after any change. `dialogContent`
     * lists each sender category once, in first-seen order.
     */
    private fun buildForm(): AvailabilityBanner = AvailabilityBanner(
        senderOptions = senders.map { it.name },
        sender = FieldValue(selected?.name.orEmpty(), errorMessageRes = R.string.sender_label),
        subject = FieldValue(subject, checked && subject.isBlank(), R.string.subject_required),
        message = FieldValue(message, checked && message.isBlank(), R.string.question_required),
        showErrorSummary = checked && (subject.isBlank() || message.isBlank()),
        dialogContent = senders.map { it.category }.distinct()
    )

    private companion object {
        val PRE_POPULATED_MESSAGES = mapOf(
            "choosing-provider-preconception" to R.string.pre_populated_choosing_provider_preconception,
            "choosing-provider-pregnancy" to R.string.pre_populated_choosing_provider_pregnancy,
            "asking-for-provider-recommendations" to R.string.pre_populated_asking_for_provider_recommendations,
            "first-trimester" to R.string.pre_populated_first_trimester,
            "second-trimester" to R.string.pre_populated_second_trimester,
            "third-trimester" to R.string.pre_populated_third_trimester,
            "intro-to-tracking" to R.string.pre_populated_intro_to_tracking,
            "breastfeeding-prep" to R.string.pre_populated_breastfeeding_prep,
            "birth-plan" to R.string.pre_populated_birth_plan,
            "working-parenthood" to R.string.pre_populated_working_parenthood,
            "return-to-work" to R.string.pre_populated_return_to_work,
            "postpartum-period" to R.string.pre_populated_postpartum_period,
            "working-parents-amid-covid" to R.string.pre_populated_working_parents_amid_covid,
            "new-parenthood" to R.string.pre_populated_new_parenthood,
            "lactation" to R.string.pre_populated_lactation,
            "baby-infant-sleep" to R.string.pre_populated_baby_infant_sleep
        )
    }
}
