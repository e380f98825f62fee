/*
 * Renders a Compose form for editing a child's name, date of birth, gender, relationship and skin
 * tone, driven by the uiState flow of ChildPersonalInfoViewModel. Depending on that state it shows
 * an error screen, a progress indicator or the form. Every edit goes back through
 * viewModel.updateField, and saving goes through viewModel.save, from both the Save button and the
 * block handed to the activity's load. A DataSavedEvent with isSaved true schedules
 * BaseSettingsWorker and wraps the form in dataSaved. Model errors appear in a summary that is
 * brought into view whenever the error id list changes.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo

import actions.load
import android.os.Bundle
import android.view.View
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.ErrorSummaryWithRequester
import com.dordevan.branding.theme.views.LabeledValue
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.PrimaryTextField as primaryTextField
import com.dordevan.branding.theme.views.TextRequiredFields as textRequiredFields
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSavedEvent
import com.britezo.ovia.ui.fragment.settings.settingsinput.ModelEvent as ModelChangedEvent
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.britezo.parenting.services.network.update.ChildProfile
import com.britezo.parenting.ui.onboarding.enums.Gender
import com.britezo.parenting.ui.onboarding.enums.SkinTone
import app.torrera.ErrorScreen
import dagger.hilt.android.AndroidEntryPoint
import dates.toDateOfBirthVisualTransformation
import errors.createErrorState
import javax.inject.Inject
import kotlinx.collections.immutable.toImmutableList
import ui.settings.common.dataSaved
import database.ParentingDatabase
import strings.formatGenderLabel

@OptIn(ExperimentalFoundationApi::class)
@AndroidEntryPoint
class ChildPersonalInfoFragment : HiltChildPersonalInfoFragment() {

    /**
     * Hilt fills this before the view exists, so it is read only during composition, to build the
     * relationship options.
     */
    @Inject
    lateinit var dataStorage: ParentingDatabase

    private val viewModel: ChildPersonalInfoViewModel by viewModels()

    @Composable
    private fun RelationshipDropdown(field: FormField<*>) {
        // remember has no keys, so the relationship list is read from the database once while this
        // dropdown stays in composition; later database changes do not refresh it.
        val items = remember {
            dataStorage.getUserToChildRelationships(resources)
                .map { LabeledValue(it.name, it.id) }
                .toImmutableList()
        }
        // The field must hold a relationship id as an Int, because the cast fails for any other
        // type; the label is looked up from that id.
        DropdownMenu(
            options = items,
            selectedText = ParentingDatabase.getRelationshipLabel(field.value as Int, resources),
            label = stringResource(R.string.relationship_to_child),
            isRequired = true,
            onItemClick = { viewModel.updateField(field, it) }
        )
    }

    @Composable
    private fun SkinToneDropdown(field: FormField<*>) {
        // UNSPECIFIED is not offered as a choice.
        val items = remember {
            SkinTone.entries.filter { it != SkinTone.UNSPECIFIED }
                .map { LabeledValue(it.getLabel(requireContext()).formatGenderLabel(), it) }
                .toImmutableList()
        }
        DropdownMenu(
            options = items,
            selectedText = (field.value as SkinTone).getLabel(requireContext()).formatGenderLabel(),
            label = stringResource(R.string.skin_color_for_milestone_art),
            onItemClick = { viewModel.updateField(field, it) }
        )
    }

    @Composable
    private fun GenderDropdown(field: FormField<*>) {
        val items = remember {
            // Unlike skin tone, every Gender entry is offered, and the field must hold a Gender
            // for the cast below.
            Gender.entries.map { LabeledValue(it.getLabel(requireContext()).formatGenderLabel(), it) }
                .toImmutableList()
        }
        DropdownMenu(
            options = items,
            selectedText = (field.value as Gender).getLabel(requireContext()).formatGenderLabel(),
            label = stringResource(R.string.gender),
            isRequired = true,
            onItemClick = { viewModel.updateField(field, it) }
        )
    }

    @Composable
    private fun NameTextField(field: FormField<*>) {
        // The field must hold a String; the hint always comes from stringResValid, and the error
        // state only switches isError.
        primaryTextField(
            value = field.value as String,
            label = stringResource(R.string.child_name),
            isRequired = true,
            isError = field.hasError,
            hint = stringResource(field.stringResValid),
            readOnly = false,
            onValueChange = { viewModel.updateField(field, it) },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                imeAction = ImeAction.Next
            )
        )
    }

    @Composable
    private fun DateOfBirthTextField(field: FormField<*>) {
        // The number keyboard is requested and display formatting goes through
        // toDateOfBirthVisualTransformation, while updateField receives the text as typed.
        primaryTextField(
            value = field.value as String,
            label = stringResource(R.string.date_of_birth),
            isRequired = true,
            isError = field.hasError,
            hint = stringResource(field.stringResValid),
            readOnly = false,
            onValueChange = { viewModel.updateField(field, it) },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            visualTransformation = { it.toDateOfBirthVisualTransformation() }
        )
    }

    @Composable
    private fun ChildPersonalInfoErrorSummary(model: ChildPersonalInfoModel, requester: BringIntoViewRequester) {
        // Both states are remembered, so once shown the summary stays visible: the effect below
        // only ever sets them to true.
        val visibility = remember { MutableTransitionState(false) }
        var focus = remember { mutableStateOf(false) }

        // Keyed on errorMessageIds, this reruns only when the error list changes, which lets a new
        // failed save refocus the summary.
        LaunchedEffect(model.errorMessageIds) {
            if (model.hasErrors) {
                visibility.targetState = true
                focus.value = true
            }
        }

        if (model.hasErrors) {
            // Ids are turned into text with the fragment's resources on each recomposition while
            // errors exist.
            val summaryList = model.errorMessageIds.map { resources.getString(it) }

            ErrorSummaryWithRequester(summaryList, focus, visibility, requester)
        }
    }

    @Composable
    private fun ChildPersonalInfoScreen() {
        val uiState by viewModel.uiState.collectAsState()
        // The when binds a local val so the smart casts to Error and ShowContent work on a stable
        // value.
        when (val state = uiState) {
            is UiState.Error -> ErrorScreen(createErrorState(LocalContext.current), onRetryClick = null)
            UiState.Loading -> ProgressIndicator()
            is UiState.ShowContent -> {
                val type = state.type

                // Only ModelChangedEvent and DataSavedEvent are handled; a ShowContent with any
                // other event type renders nothing.
                if (type is ModelChangedEvent) {
                    Content(type.model as ChildPersonalInfoModel)
                } else if (type is DataSavedEvent) {
                    // Keying on the event means the worker is scheduled once per new
                    // DataSavedEvent, not on every recomposition.
                    LaunchedEffect(type) {
                        if (type.isSaved) BaseSettingsWorker.scheduleWork(requireContext(), 1)
                    }

                    // dataSaved gets the saved flag and the activity, and the form is passed as
                    // its content, so the form can still show after saving.
                    dataSaved(type.isSaved, requireActivity()) {
                        Content(type.model as ChildPersonalInfoModel)
                    }
                }
            }
        }
    }

    @Composable
    private fun Content(model: ChildPersonalInfoModel) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .imePadding()
                .padding(horizontal = AppDimens.screenPadding),
            verticalArrangement = Arrangement.spacedBy(AppDimens.spacing)
        ) {
            // This one requester is shared with ChildPersonalInfoErrorSummary, so scrolling here
            // targets the summary at the top of the column.
            val bringIntoViewRequester = remember { BringIntoViewRequester() }

            // Same key as the summary's effect, so scrolling and showing the summary are driven by
            // the same error list changes.
            LaunchedEffect(model.errorMessageIds) {
                if (model.hasErrors) {
                    bringIntoViewRequester.bringIntoView()
                }
            }

            ChildPersonalInfoErrorSummary(model, bringIntoViewRequester)

            // topSpacingError is used only while the summary is shown, and spacing is used
            // otherwise.
            textRequiredFields(modifier = Modifier.padding(top = if (model.hasErrors) AppDimens.topSpacingError else AppDimens.spacing))

            // The fields appear in this order, and the name and date fields use ImeAction.Next to
            // move through them.
            NameTextField(model.name)
            DateOfBirthTextField(model.dateOfBirth)
            GenderDropdown(model.gender)
            RelationshipDropdown(model.relationship)
            SkinToneDropdown(model.skinTone)
            // Save sends no form values, so the view model saves the model it already holds.
            PrimaryButton(
                text = stringResource(R.string.save),
                onClick = { viewModel.save() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = AppDimens.screenPadding, top = AppDimens.buttonTopSpacing, end = AppDimens.screenPadding, bottom = AppDimens.buttonBottomSpacing),
            )
        }
    }

    @Composable
    override fun ComposableContent() {
        ChildPersonalInfoScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title is set each time the view is created, which calls viewModel.title and so needs
        // the view model from the fragment.
        activity?.setTitle(viewModel.title)

        // The block given to load calls the same save as the button.
        requireActivity().load(this) {
            viewModel.save()
        }
    }

    override fun getScreenName() = "ChildPersonalInfoFragment"

    companion object {

        /**
         * The profile is stored under the key child_profile, so any code reading these arguments
         * must use that same key.
         */
        fun createArguments(childProfile: ChildProfile): Bundle {
            val arguments = Bundle()
            arguments.putParcelable("child_profile", childProfile)
            return arguments
        }
    }
}
