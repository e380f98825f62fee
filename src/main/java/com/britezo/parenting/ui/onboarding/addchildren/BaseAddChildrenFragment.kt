/*
 * Drives an onboarding screen where the user enters one or more children, each with a name,
 * birthday, gender, relationship, premature flag and photo. onViewCreated reads relationship
 * options from the database into the view model, and the Compose content then renders whatever the
 * view model's UI state holds: an error screen, a loader, the editable child list, a subclass hook
 * for loaded children, or a finishing step that queues a settings worker and closes the activity.
 * Photo selection is a two-step handshake: clicking a child stores its index in selectedChildIndex
 * and opens the media picker, whose dialog callbacks later write the chosen image back for that
 * stored index. Validation messages are rebuilt inside the list composable after each press of the
 * next button.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import android.os.Bundle
import android.view.View
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.utils.DialogCallbacks
import com.britezo.ovia.utils.MediaContentPicker
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import app.update.ChildUpdate
import com.britezo.parenting.application.ParentingPreferences
import database.ParentingDatabase
import dialogs.ConfirmDialog
import errordialog.ErrorMessageFactory
import app.torrera.ErrorScreen
import javax.inject.Inject
import kotlinx.coroutines.launch
import media.MediaActionsPicker

/**
 * Subclasses must implement onChildrenLoaded, and the view model is open so a subclass can supply
 * another instance; the DialogCallbacks methods receive the outcome of the photo source dialog.
 */
abstract class BaseAddChildrenFragment : BaseAddChildrenInjectingFragment(),
    DialogCallbacks {

    /**
     * Injected before onViewCreated runs, where it supplies the relationship options.
     */
    @Inject
    lateinit var dataStorage: ParentingDatabase

    @Inject
    lateinit var config: ParentingPreferences

    /**
     * viewModels() scopes the instance to this fragment, so it outlives recomposition and
     * configuration changes but not the fragment itself.
     */
    protected open val viewModel: AddChildrenViewModel by viewModels()

    /**
     * Both pickers are created in onViewCreated; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var picker: MediaActionsPicker
    private lateinit var mediaContentPicker: MediaContentPicker

    override fun getScreenName(): String = "AddChildrenFragment"

    /**
     * Stays -1 until a child item is clicked; every photo and cancel callback forwards this value
     * unchanged.
     */
    private var selectedChildIndex = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().setTitle(R.string.add_children)
        picker = MediaActionsPicker(requireActivity(), this)
        // start() is paired with release() in onDestroyView.
        mediaContentPicker = MediaContentPicker(this).also { it.start() }
        // The list is read using the fragment's resources and handed to the view model, which then
        // drives the UI state observed in AddChildrenScreen.
        val relationships = dataStorage.getUserToChildRelationships(resources)
        viewModel.showContent(relationships)
    }

    /**
     * Dialogs is composed after the screen, so any dialog it shows is drawn above the list.
     */
    @Composable
    override fun ComposableContent() {
        AddChildrenScreen()
        Dialogs()
    }

    @Composable
    private fun AddChildrenScreen() {
        val uiState by viewModel.uiState.collectAsState()
        when (val state = uiState) {
            is UiState.Error -> {
                ErrorScreen(
                    error = ErrorMessageFactory.create(LocalContext.current),
                    onRetryClick = { viewModel.clearAllErrors() }
                )
            }
            UiState.Loading -> progressIndicator()
            is UiState.ShowContent -> {
                // The content type is cast without a check, so any type other than
                // AddChildrenContent would throw ClassCastException here.
                when (val type = state.type as AddChildrenContent) {
                    is AddChildrenContent.Children -> ChildrenList(type.list)
                    is AddChildrenContent.Loaded -> onChildrenLoaded(type.list)
                    is AddChildrenContent.Finished -> LaunchedEffect(type) {
                        // This runs once the branch is composed: the settings worker is queued,
                        // then the activity closes.
                        BaseSettingsWorker.enqueue(
                            requireContext(),
                            1
                        )
                        requireActivity().finish()
                    }
                }
            }
        }
    }

    /**
     * Receives the loaded children; what happens next is left to the subclass.
     */
    abstract fun onChildrenLoaded(children: List<ChildUpdate>)

    @Composable
    private fun ChildrenList(childListState: ChildListState) {
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()
        // Becomes false on the first add and never returns to true, so the effect below clears
        // focus only on the first composition.
        val isFirstLoad = remember { mutableStateOf(true) }
        // -1 means no child is focused; an index focuses the matching child item.
        var focusedChildIndex by remember { mutableIntStateOf(-1) }
        var errorMessages by remember { mutableStateOf(listOf<String>()) }
        // Animation target for the summary, kept in step with showErrorSummary by both effects
        // below.
        val summaryVisibility = remember { MutableTransitionState(false) }
        val showErrorSummary = remember { mutableStateOf(false) }
        // Only the change matters, not the value: each flip relaunches the validation effect,
        // which also runs once on first composition while the value is still false.
        var nextSwitch by remember { mutableStateOf(false) }

        // Re-validates the children each time the next button is pressed
        LaunchedEffect(nextSwitch) {
            errorMessages = buildChildLabels(childListState.children)
            val hasErrors = errorMessages.isNotEmpty()
            showErrorSummary.value = hasErrors
            summaryVisibility.targetState = hasErrors
            if (hasErrors) {
                // Item 0 is the error summary, so a failed submit scrolls it into view.
                listState.animateScrollToItem(0)
            }
        }

        LaunchedEffect(isFirstLoad.value) {
            if (isFirstLoad.value) {
                focusedChildIndex = -1
            }
        }

        LazyColumn(
            state = listState
        ) {
            item {
                // The check is != true, so both false and null hide the summary; a true value
                // leaves it as the last validation set it.
                LaunchedEffect(childListState.hasErrors) {
                    if (childListState.hasErrors != true) {
                        summaryVisibility.targetState = false
                        showErrorSummary.value = false
                    }
                }
                ErrorSummary(
                    errorMessages,
                    showErrorSummary,
                    summaryVisibility,
                    Modifier.padding(
                        start = AppDimens.edgePadding,
                        end = AppDimens.edgePadding,
                        bottom = AppDimens.verticalPadding
                    )
                )
            }
            // Each row captures its own index, so gender, premature and error callbacks update
            // that position; onClick stores the index it receives before showing the picker so the
            // photo callbacks know which child to update.
            itemsIndexed(childListState.children) { index, child ->
                childItem(
                    onClick = {
                        selectedChildIndex = it
                        picker.show()
                    },
                    index = index,
                    child = child,
                    onGenderClick = {
                        viewModel.updateChildGender(index, it)
                    },
                    onPrematureChange = {
                        viewModel.updateChildPremature(index, it)
                    },
                    errorMessage = {
                        viewModel.clearError(index, it)
                    },
                    isFocused = focusedChildIndex == index,
                    relationships = childListState.relationships,
                )
            }

            item {
                // The button stays visible while there are at most 6 children, so the list can
                // reach 7: with 6 shown it still appears, one more add makes 7, and then it
                // disappears.
                AddChildButton(childListState.children.size <= 6) {
                    // Read before this add, size equals the index the new child will take if it
                    // is appended, e.g. 2 children → index 2.
                    val newChildIndex = childListState.children.size
                    viewModel.addChild()
                    coroutineScope.launch {
                        isFirstLoad.value = false
                        // Item 0 of the column is the error summary, so child i sits at lazy
                        // index i + 1.
                        listState.animateScrollToItem(newChildIndex + 1) // Scroll to the newly added item
                        focusedChildIndex = newChildIndex // Select the newly added child
                    }
                }
            }
            item {
                // submit runs before the switch flips, so the view model starts its work before
                // validation is relaunched.
                NextButton {
                    viewModel.submit()
                    nextSwitch = !nextSwitch // Toggle the next switch state
                }

            }
        }
    }

    /**
     * Walks children in order and, for each one flagged hasErrors, adds messages for name,
     * birthday, gender and relationship in that fixed order, each formatted with the child's
     * position. A child whose flag is false is skipped even if one of its results reports an
     * error, and an empty result hides the summary.
     */
    private fun buildChildLabels(children: List<ChildFormState>): List<String> {
        val errorMessages = mutableListOf<String>()
        for (child in children) {
            if (child.hasErrors) {
                if (child.nameResult.isError()) {
                    errorMessages.add(
                        getString(
                            child.nameResult.messageRes, child.position
                        )
                    )
                }
                if (child.birthdayResult.isError()) {
                    errorMessages.add(
                        getString(
                            child.birthdayResult.messageRes, child.position
                        )
                    )
                }
                if (child.genderResult.isError()) {
                    errorMessages.add(
                        getString(
                            child.genderResult.messageRes, child.position
                        )
                    )
                }
                if (child.relationshipResult.isError()) {
                    errorMessages.add(
                        getString(
                            child.relationshipResult.messageRes,
                            child.position
                        )
                    )
                }
            }
        }
        return errorMessages
    }

    @Composable
    private fun AddChildButton(isVisible: Boolean, onClick: () -> Unit) {
        // When hidden, nothing is emitted, so no space is reserved for the button.
        if (isVisible) {
            InverseButton(
                stringResource(id = R.string.add_another_child),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.horizontalPadding),
                onClick = onClick
            )
        }
    }

    @Composable
    private fun NextButton(onNextClicked: () -> Unit) {
        PrimaryButton(
            text = stringResource(id = R.string.ovia_next),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = AppDimens.verticalPadding,
                    horizontal = AppDimens.horizontalPadding
                ),
            onClick = onNextClicked
        )

    }

    @Composable
    private fun Dialogs() {
        val showDialog by viewModel.dialogState.collectAsState()
        when (showDialog) {
            is ChildProfileDialogState.Show -> {
                // The cast is needed because showDialog is a delegated property, which Kotlin
                // cannot smart cast.
                val state = showDialog as ChildProfileDialogState.Show
                // Only the Premature type shows a dialog; dismissing it calls confirmPremature.
                // Other types render nothing.
                when (state.type) {
                    is Premature -> {
                        ConfirmDialog(
                            title = stringResource(id = R.string.born_premature_question),
                            message = stringResource(id = R.string.born_premature_info),
                            onDismiss = { viewModel.confirmPremature() }
                        )
                    }
                    else -> {}
                }
            }

            else -> {
                // No dialog to show
            }
        }
    }

    /**
     * The gallery path of the photo dialog; the picked image goes to the child stored in
     * selectedChildIndex.
     */
    override fun onError() {
        mediaContentPicker.pickFromGallery(
            onGalleryImage = { imgPath ->
                viewModel.setAvatarUrl(selectedChildIndex, imgPath)
            }
        )
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    /**
     * The camera path is onConfirm and stores the photo the same way as the gallery path.
     */
    override fun onConfirm() {
        mediaContentPicker.pickFromCamera { imgPath ->
            viewModel.setAvatarUrl(selectedChildIndex, imgPath)
        }
    }

    /**
     * Passes the stored index so the view model can drop the pending action for that child.
     */
    override fun onCancel() {
        viewModel.cancel(selectedChildIndex)
    }

    override fun onShow() {}

    /**
     * Releases the picker started in onViewCreated, after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mediaContentPicker.release()
    }

    companion object
}
