package com.dordevan.healthplan.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.AppPreferences
import app.insurance.InsuranceFormState
import com.dordevan.branding.theme.views.LabeledValue
import com.dordevan.healthplan.data.model.Insurance
import com.dordevan.healthplan.data.model.InsurerForm
import com.dordevan.healthplan.data.model.ui.ComplianceDataUi
import com.dordevan.healthplan.data.repository.HealthPlanFormRepository
import com.dordevan.helpcentersync.data.Article
import com.britezo.ovia.model.enums.EmploymentType
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState
import com.britezo.ovia.viewmodel.ViewModelEvent
import javax.inject.Inject
import kotlinx.collections.immutable.toImmutableList

/**
 * What the health plan screen shows: one of the three form stages or the end of the flow
 * (UiState.ShowContent), and the dialogs that end it (dialogState, VerificationFailed and
 * EnrollmentFinished).
 */
sealed class HealthPlanContentType : ViewModelEvent {
    class StageOne(val fields: HealthPlanUiData) : HealthPlanContentType() {
        val formState: HealthPlanUiData get() = fields
    }

    class StageTwo(val fields: HealthPlanStageTwoData) : HealthPlanContentType() {
        val formState: HealthPlanStageTwoData get() = fields
    }

    class StageThree(val fields: HealthPlanStageThreeData) : HealthPlanContentType() {
        val formState: HealthPlanStageThreeData get() = fields
    }

    /** Leave the screen, showing evictionMessage first when it has text. */
    class ClosePage(val evictionMessage: String? = null) : HealthPlanContentType()

    /** Offer the verification-failed screen, which hands these fields to Helpshift. */
    class VerificationFailed(val helpshiftCustomIssueFields: HashMap<String, Any>) : HealthPlanContentType() {
        val customIssueFields: HashMap<String, Any> get() = helpshiftCustomIssueFields
    }

    class EnrollmentFinished(val data: HealthPlanEnrollment) : HealthPlanContentType() {
        val result: HealthPlanEnrollment get() = data
    }
}

/** The dialogs of the health plan screen besides the flow's end. */
sealed class DialogType {
    /** A request failed. */
    data object PrimaryDialog : DialogType()

    /** Information about the insurance question. */
    data object SecondaryDialog : DialogType()

    /** The form could not be sent. */
    data object ErrorDialog : DialogType()
}

/** How an enrollment ended: enrollmentData.id 1 enrolled, 333 not a benefits user, others failed. */
class HealthPlanEnrollment(
    val enrollmentData: EnrollmentData,
    val shouldClearCache: Boolean = false,
    val helpCenterArticles: List<Article> = emptyList(),
    val helpshiftCustomIssueFields: HashMap<String, Any> = HashMap(),
) {
    class EnrollmentData(val id: Int)
}

/**
 * The health plan form in three stages: insurance and employment, personal information, then
 * security, terms and consents. Each stage is validated before the next one shows; the last one
 * sends the whole form. Back steps to the previous stage, and from the first one closes the page.
 */
class HealthPlanViewModel @Inject constructor(
    private val repository: HealthPlanFormRepository,
    private val config: AppPreferences,
    args: SavedStateHandle,
) : AbstractViewModel() {

    /** Where the form was opened from ("signup" during sign-up). */
    val flowType: String = args.get<String>("arg_source") ?: ""

    /** True when a landing page version opened the form (the enrollment flow). */
    val isEnrollmentFlow: Boolean = (args.get<String>("arg_landing_page") ?: "none") != "none"

    /** The stage shown now, 1 to 3. */
    var stage: Int = 1
        private set

    /** True while the completed form is being sent. */
    var isSubmitting: Boolean = false
        private set

    private var states = emptyList<LabeledValue>().toImmutableList()
    private var insurers = emptyList<Insurance>()
    private var insurerForm = InsurerForm()
    private var stageOne: InsuranceFormState? = null
    private var stageTwo: HealthPlanStageTwoData? = null
    private var stageThree: HealthPlanStageThreeData? = null

    /** Loads the first stage, or shows the stage already reached again. */
    fun load() {
        if (stageOne != null) {
            showStage(stage)
            return
        }
        viewModelScope.launchInScope {
            states = repository.fetchStates()
            stageOne = InsuranceFormState(null, states, -1, null, null, -1, null)
            showStage(1)
        }
    }

    /** Nothing is held while the screen is away; the stages keep their values. */
    fun onPaused() {
    }

    /** Back from the PIN screen (stage three's verify): the security switch follows the stored PIN. */
    fun onResumed() {
        stageThree?.fields?.securityField?.value = config.hasPin()
    }

    /** Back goes to the previous stage; from the first one it closes the page. */
    fun onBackPressed() {
        if (stage > 1 && !isSubmitting) {
            showStage(stage - 1)
        } else {
            _uiState.value = UiState.ShowContent(HealthPlanContentType.ClosePage())
        }
    }

    /** The insurance info link: explains the question in a dialog. */
    fun onStageOneNext() {
        _dialogState.value = ChildProfileDialogState.ShowDialog(DialogType.SecondaryDialog)
    }

    /** A state was chosen: its insurers are loaded and the insurance choice starts over. */
    fun onStageOneStateChanged(state: String) {
        val form = stageOne ?: return
        form.stateField.value = state
        form.insuranceIdField.value = -1
        form.insuranceNameField.value = null
        launchWithErrorHandler(viewModelScope, ::onRequestError) {
            insurers = repository.fetchInsurers(state)
            showStage(1)
        }
    }

    fun onStageOneInsuranceSelected(insurance: Insurance) {
        val form = stageOne ?: return
        form.insuranceIdField.value = insurance.id
        // The "other" insurer (id 1) leaves the name for the user to type.
        form.insuranceNameField.value = if (insurance.id == 1) null else insurance.title
    }

    /** The name typed for the "other" insurer. */
    fun onStageOneNameChanged(name: String) {
        stageOne?.insuranceNameField?.value = name
    }

    fun onStageOneEmploymentSelected(type: EmploymentType, label: String) {
        val form = stageOne ?: return
        // label is the field's name, which the form announces itself.
        form.employmentTypeField.value = type
    }

    /** The employer picked on the employer search screen. */
    fun onEmployerSelected(name: String, id: Int) {
        val form = stageOne ?: return
        form.employerNameField.value = name
        form.employerIdField.value = id
    }

    /** Save on stage one: when valid, the insurer's form is loaded and stage two shows. */
    fun onStageOneSubmit() {
        val form = stageOne ?: return
        form.fields.forEach { it.validate() }
        form.errors = form.fields.filter { it.hasError }.map { it.errorCode }
        if (form.hasReportableErrors()) {
            showStage(1)
            return
        }
        launchWithErrorHandler(viewModelScope, ::onRequestError) {
            insurerForm = repository.fetchInsurerForm(form.insuranceIdField.value, form.employerIdField.value)
            stageTwo = HealthPlanStageTwoData(
                StageTwoFlags(
                    isSelected = insurerForm.showEnrollmentCodeField,
                    isExpanded = hasStageThree(),
                ),
                stageTwo?.personalInfo ?: PersonalInfoFields(
                    firstName = config.getUserFirstName().orEmpty(),
                    lastName = config.getUserLastName().orEmpty(),
                ),
                stageTwo?.compliance ?: ComplianceFields(),
            )
            showStage(2)
        }
    }

    /** A field of stage two or three changed; a field showing an error is checked again. */
    fun onFieldChanged(field: FormField<*>, value: Any) {
        field.updateValue(value)
        if (field.hasError) {
            field.validate()
        }
        showStage(stage)
    }

    /** Continue (or Submit) on stage two. */
    fun onStageTwoContinue() {
        val data = stageTwo ?: return
        val fields = data.personalInfo.getFields().filter {
            it !== data.personalInfo.getVerificationCodeField() || data.flags.isSelected
        }
        val valid = fields.map { it.validate() }.all { it } &&
            (data.flags.isExpanded || data.compliance.getComplianceField().validate())
        if (!valid) {
            showStage(2)
        } else if (data.flags.isExpanded) {
            stageThree = HealthPlanStageThreeData(
                StageThreeConfig(
                    showCongratulations = true,
                    isSecurityEnabled = insurerForm.isUnlockRequired,
                    isDataSharingEnabled = insurerForm.showDataSharingField,
                    dataSharingValue = insurerForm.dataSharingType ?: 4,
                    isHipaaEnabled = insurerForm.showHipaaToggle,
                    hipaaAuthorizationUrl = insurerForm.hipaaFormUrl,
                ),
                data.personalInfo.getFirstNameField().value,
                ComplianceDataUi(termsChecked = false, pinEnabled = config.hasPin()),
            )
            showStage(3)
        } else {
            submit()
        }
    }

    /** Submit on stage three: the shown switches are checked, then the form is sent. */
    fun onStageThreeSubmit() {
        val data = stageThree ?: return
        val fields = data.fields
        val checked = listOfNotNull(
            fields.termsField,
            fields.securityField.takeIf { data.config.isSecurityEnabled == true },
            fields.dataSharingField.takeIf { data.config.isDataSharingEnabled == true },
        )
        if (checked.map { it.validate() }.all { it }) {
            submit()
        } else {
            showStage(3)
        }
    }

    private fun hasStageThree(): Boolean =
        insurerForm.isUnlockRequired || insurerForm.showDataSharingField || insurerForm.showHipaaToggle

    private fun submit() {
        val one = stageOne ?: return
        val two = stageTwo ?: return
        val three = stageThree?.fields
        isSubmitting = true
        launchWithErrorHandler(viewModelScope, ::onSubmitError) {
            _uiState.value = UiState.Loading
            val result = repository.submitEnrollment(
                HealthPlanFormRepository.HealthPlanEnrollmentRequest(
                    state = one.stateField.value,
                    insuranceId = one.insuranceIdField.value,
                    insuranceName = one.insuranceNameField.value,
                    employmentType = one.employmentTypeField.value,
                    employerId = one.employerIdField.value,
                    employerName = one.employerNameField.value,
                    firstName = two.personalInfo.getFirstNameField().value,
                    lastName = two.personalInfo.getLastNameField().value,
                    dateOfBirth = two.personalInfo.getDateOfBirthField().value,
                    memberId = two.personalInfo.getMemberIdField().value,
                    verificationCode = two.personalInfo.getVerificationCodeField().value,
                    termsAccepted = three?.termsField?.value ?: two.compliance.getComplianceField().value,
                    pinEnabled = three?.securityField?.value ?: false,
                    dataSharingType = three?.dataSharingField?.value,
                    hipaaConsent = three?.hipaaField?.value,
                )
            )
            isSubmitting = false
            showStage(stage)
            _dialogState.value = ChildProfileDialogState.ShowDialog(HealthPlanContentType.EnrollmentFinished(result))
        }
    }

    private fun onRequestError(e: Exception, type: com.britezo.ovia.viewmodel.ErrorType?) {
        showStage(stage)
        _dialogState.value = ChildProfileDialogState.ShowDialog(DialogType.PrimaryDialog)
    }

    private fun onSubmitError(e: Exception, type: com.britezo.ovia.viewmodel.ErrorType?) {
        isSubmitting = false
        showStage(stage)
        _dialogState.value = ChildProfileDialogState.ShowDialog(DialogType.ErrorDialog)
    }

    private fun showStage(number: Int) {
        stage = number
        val content = when (number) {
            1 -> HealthPlanContentType.StageOne(
                HealthPlanUiData(
                    stageOne ?: return,
                    insurers.map { LabeledValue(it.title, it) }.toImmutableList(),
                )
            )
            2 -> HealthPlanContentType.StageTwo(stageTwo ?: return)
            else -> HealthPlanContentType.StageThree(stageThree ?: return)
        }
        _uiState.value = UiState.ShowContent(content)
    }
}
