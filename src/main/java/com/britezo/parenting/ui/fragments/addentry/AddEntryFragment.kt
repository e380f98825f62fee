/*
 * Hosts a Compose form for adding or editing an entry, with a date, a child, a title, a photo or
 * other media, a description and, for one data type, a custom-milestone checkbox. Once logged in,
 * onViewCreated has the view model read the fragment arguments. AddEntryScreen then collects the
 * view model's uiState and dialogState flows and draws the form, a progress bar or an error.
 * Saving goes through viewModel.save() from the done menu item or the Save button. A create or
 * update success event runs saveEntry and finishes the activity with the entry's date, child and
 * data type as result extras. The companion builds the argument bundles, which carry the model
 * under "extra_model", and the launch intents that route to this fragment or to
 * AddMilestoneFragment.
 */
package com.britezo.parenting.ui.fragments.addentry

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import coil.compose.AsyncImage
import com.google.android.material.snackbar.Snackbar
import com.dordevan.branding.theme.BrandTheme
import com.dordevan.branding.theme.borderColor
import com.dordevan.branding.theme.buttonBottomMargin
import com.dordevan.branding.theme.buttonHorizontalMargin
import com.dordevan.branding.theme.buttonTopMargin
import com.dordevan.branding.theme.captionTextStyle
import com.dordevan.branding.theme.childListSpacing
import com.dordevan.branding.theme.childNameTopMargin
import com.dordevan.branding.theme.descriptionMinHeight
import com.dordevan.branding.theme.errorBackgroundColor
import com.dordevan.branding.theme.errorColor
import com.dordevan.branding.theme.errorTopMargin
import com.dordevan.branding.theme.fieldBackgroundColor
import com.dordevan.branding.theme.headerTextStyle
import com.dordevan.branding.theme.horizontalMargin
import com.dordevan.branding.theme.photoCornerRadius
import com.dordevan.branding.theme.photoTopMargin
import com.dordevan.branding.theme.placeholderBorderColor
import com.dordevan.branding.theme.placeholderCornerRadius
import com.dordevan.branding.theme.sectionTopMargin
import com.dordevan.branding.theme.smallMargin
import com.dordevan.branding.theme.smallTextSize
import com.dordevan.branding.theme.views.AvatarImage
import com.dordevan.branding.theme.views.CheckBoxView
import com.dordevan.branding.theme.views.HorizontalProgressIndicator
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.SavePrimaryButton
import com.dordevan.branding.theme.views.SectionLabel
import com.dordevan.branding.theme.views.trailingDateIcon
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.network.update.ActionUpdateCallback
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.ui.activity.OviaVideoActivity
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.utils.MediaContentPicker
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.update.ChildProfile
import com.britezo.parenting.ui.fragments.addentry.mvvm.AddEntryCreateSuccess
import com.britezo.parenting.ui.fragments.addentry.mvvm.AddEntryLoadingComplete
import com.britezo.parenting.ui.fragments.addentry.mvvm.AddEntryUpdateSuccess
import com.britezo.parenting.ui.fragments.addentry.mvvm.AddEntryViewModel
import com.britezo.parenting.ui.fragments.addentry.mvvm.ImageUploadError
import com.britezo.parenting.ui.fragments.addentry.mvvm.DatePickerState
import com.britezo.parenting.ui.fragments.addentry.uimodel.AddEntryUiModel
import app.dialogs.DatePickerConfig
import dateutils.convertMomentDateToVisitDate
import dialogs.AppDialog
import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import javax.inject.Inject
import snackbar.SnackbarUtils
import theme.AppTheme
import timber.log.Timber
import uitext.UiText
import uitext.asUiText

/**
 * Open so subclasses can override getDirectionsStringRes and getTitleStringRes, which supply the
 * form header and the toolbar title.
 */
open class AddEntryFragment : AddEntryHiltBaseFragment() {

    /**
     * Created in onCreate and released in onDestroy; being lateinit, any use before onCreate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mediaContentPicker: MediaContentPicker

    /**
     * Injected preferences; the fragment only checks isLoggedIn on them before reading its
     * arguments.
     */
    @Inject
    lateinit var config: ParentingPreferences

    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes; it holds
     * every field value and validation flag the form reads.
     */
    protected val viewModel: AddEntryViewModel by viewModels()

    /**
     * Text of the media menu now on screen. showMediaMenu rebuilds it on each open, and
     * menuClickListener maps a tapped position back to an action by looking up label text here, so
     * the list must match what the dialog shows.
     */
    private var menuLabels: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked and the done action never appears.
        setHasOptionsMenu(true)
        // The picker is bound to this fragment and set to offer cropping before any photo is taken
        // or picked.
        mediaContentPicker = MediaContentPicker(this).apply {
            this.setShowCropOption()
        }
        // Photos captured through the picker are also added to the device gallery.
        mediaContentPicker.setAddToGallery(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.done_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The picker is released only after the fragment itself has been destroyed.
        mediaContentPicker.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            // The keyboard is hidden before save(); returning true marks the done item as handled
            // so it is not passed on.
            AppUtils.hideKeyboard(activity)
            viewModel.save()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the user is not logged in the arguments are not read here; onResultReceived runs
        // the same initialization later when its status is 22.
        if (config.isLoggedIn()) {
            viewModel.initFromArguments(arguments)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        // The form and the date picker are composed side by side, and each reacts to its own
        // view-model flow.
        return content {
            AppTheme {
                AddEntryScreen(viewModel)
                DatePickerDialog()
            }
        }
    }

    @Suppress("CyclomaticComplexMethod")
    @Composable
    private fun AddEntryScreen(uiModel: AddEntryViewModel) {
        // collectAsState recomposes on every uiState emission: Loading shows a progress bar, Error
        // shows a snackbar, and ShowContent branches on the carried event.
        uiModel.uiState.collectAsState().value.let { value ->
            when (value) {
                is UiState.ShowContent -> {
                    when (val event = value.content) {
                        AddEntryLoadingComplete.INSTANCE -> {
                            // The form-view analytics event is logged only when the model's data
                            // type is 549.
                            if (uiModel.uiModel.dataType == 549) {
                                Analytics.logEvent("MilestoneFormView")
                            }
                            // The title resource comes from the overridable getTitleStringRes,
                            // which picks the edit or add text from isEditMode.
                            setToolbarTitle(getTitleStringRes())
                            // Keyed on Unit, so it runs once each time this branch enters
                            // composition; media passed in the arguments is processed so the photo
                            // box can show it.
                            LaunchedEffect(Unit) {
                                if (!uiModel.uiModel.mediaPath.isNullOrEmpty()) {
                                    showMediaPreview()
                                }
                            }
                            AddEntryContent()
                        }
                        // Passing true makes the result intent also carry "created_date".
                        AddEntryCreateSuccess.INSTANCE -> {
                            onEntryUpdateSuccess(true)
                        }
                        // An update success sends the same result as a create, without the
                        // "created_date" extra.
                        AddEntryUpdateSuccess.INSTANCE -> {
                            onEntryUpdateSuccess()
                        }
                        is ImageUploadError -> {
                            // The form stays on screen, with its values kept, while the upload
                            // error is shown over it.
                            AddEntryContent()
                            showErrorMessage(event.value)
                        }
                        else -> {
                            // no-op
                        }
                    }
                }
                is UiState.Error -> showGenericError()
                UiState.Loading -> HorizontalProgressIndicator()
            }
        }
    }

    private fun showGenericError() {
        // The text is taken from the network utils as a general error message for the current
        // context.
        val message = NetworkUtils.getGeneralizedErrorMessage(requireContext())
        showErrorMessage(message.asUiText())
    }

    /**
     * A null message falls back to the generic network error text, so the user always gets a
     * snackbar.
     */
    private fun showErrorMessage(message: UiText?) {
        if (message != null) {
            SnackbarUtils.make(view, message, Snackbar.LENGTH_SHORT).show()
        } else {
            showGenericError()
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun AddEntryContent() {

        // The requesters and the flag below are remembered so they survive recomposition; they let
        // validation scroll to the first failing field and focus it.
        val childIdFocusRequester = remember { FocusRequester() }
        val contentFocusRequester = remember { FocusRequester() }
        val childIdBringIntoViewRequester = remember { BringIntoViewRequester() }
        val contentBringIntoViewRequester = remember { BringIntoViewRequester() }
        val interactionSource = remember { MutableInteractionSource() }
        // Set when the child and title errors are both present, so the title does not grab focus
        // until the child error has cleared and the effect has run once more.
        var emptyContentError by remember { mutableStateOf(false) }

        // Holds the child-selection error, despite its name; it drives the child label style and
        // the child error text.
        val isTitleFocused = viewModel.milestoneIdState.hasError
        // Holds the title error flag; it is one of the keys that restart the validation effect.
        val isContentFocused = viewModel.titleState.hasError
        val isCustomMilestoneChecked = viewModel.isCustomMilestone

        // Scroll to and focus the first field that failed validation
        LaunchedEffect(isTitleFocused, isContentFocused, isCustomMilestoneChecked) {
            // Worked case: child and title both missing makes the first branch scroll to the
            // child, focus it and set the flag true. Picking a child clears that error, the effect
            // runs again and the second branch only resets the flag. The third branch, which
            // scrolls to the title, needs the effect to run again while the title error is still
            // set and the flag is false.
            if (viewModel.milestoneIdState.hasError) {
                childIdBringIntoViewRequester.bringIntoView()
                childIdFocusRequester.requestFocus()
                emptyContentError = viewModel.titleState.hasError
            } else if (!viewModel.milestoneIdState.hasError && emptyContentError) {
                emptyContentError = false
            } else if (viewModel.titleState.hasError && !emptyContentError) {
                contentBringIntoViewRequester.bringIntoView()
                contentFocusRequester.requestFocus()
            }
        }
        // verticalScroll with imePadding lets the lower fields scroll above the on-screen
        // keyboard.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .imePadding()
        ) {

            // Start, top and end margins shared by the header, the caption and the date field.
            val contentPadding = Modifier.padding(start = horizontalMargin, top = sectionTopMargin, end = horizontalMargin)
            val sectionPadding = Modifier.padding(start = horizontalMargin, top = sectionTopMargin, end = horizontalMargin)

            // The header text comes from getDirectionsStringRes, which subclasses may override.
            Text(
                text = stringResource(id = getDirectionsStringRes()),
                modifier = contentPadding,
                style = headerTextStyle
            )
            Text(
                text = stringResource(id = R.string.required_fields),
                modifier = contentPadding,
                style = captionTextStyle
            )

            // date
            contentPadding.then(Modifier.fillMaxWidth()).let { modifier ->
                PrimaryTextField(
                    value = viewModel.selectedDate.format(
                        DateTimeFormatter.ofLocalizedDate(
                            FormatStyle.MEDIUM
                        )
                    ),
                    label = stringResource(id = R.string.date),
                    modifier = modifier,
                    readOnly = true,
                    trailingIcon = trailingDateIcon(false),
                    // Passing onClick makes the field clickable.
                    onClick = {
                        viewModel.showDatePicker()
                    }
                )
            }

            // children
            SectionLabel(
                text = stringResource(id = R.string.choose_a_child),
                modifier = sectionPadding.then(
                    Modifier
                        .bringIntoViewRequester(childIdBringIntoViewRequester)
                        .focusRequester(childIdFocusRequester)
                        .focusable(interactionSource = interactionSource)
                ),
                style = if (isTitleFocused) {
                    // A failed child choice enlarges the label to size 20 in the error colour;
                    // otherwise it uses size 16.
                    BrandTheme.typography.minimalist.size20.copy(color = errorColor)
                } else {
                    BrandTheme.typography.minimalist.size16
                }
            )
            // The row gets its own smaller top spacing so it sits close to the label above it.
            ChildList(modifier = Modifier.padding(start = horizontalMargin, top = childListSpacing, end = horizontalMargin))
            // Uses a child-specific message instead of ErrorText's default request-fields text.
            ErrorText(show = isTitleFocused, message = stringResource(id = R.string.please_select_a_child))

            // title
            val isTitleEditable = viewModel.model.dataType != 549
            // Only an editable title gets the bring-into-view, focusable and focus-requester
            // modifiers the validation effect aims at; for data type 549 the field is disabled and
            // keeps the plain padding.
            val titleModifier = if (isTitleEditable) {
                sectionPadding
                    .bringIntoViewRequester(contentBringIntoViewRequester)
                    .focusable(interactionSource = interactionSource)
                    .focusRequester(contentFocusRequester)
            } else {
                sectionPadding
            }
            // errorText is empty so the field shows only its error styling; the message comes from
            // the ErrorText below it.
            PrimaryTextField(
                viewModel.titleState.value,
                stringResource(id = R.string.title),
                modifier = titleModifier,
                errorText = "",
                isError = viewModel.titleState.hasError,
                onValueChange = { viewModel.onTitleChanged(it) },
                enabled = isTitleEditable
            )
            // The title, the photo box and the description each show the same default message
            // whenever titleState has an error.
            ErrorText(show = viewModel.titleState.hasError)

            // content/photo
            AddPhoto()
            // The photo box also turns to its error colours from titleState.hasError, so this text
            // goes with that state.
            ErrorText(show = viewModel.titleState.hasError)

            // detailed description
            PrimaryTextField(
                viewModel.description,
                stringResource(id = R.string.description),
                modifier = sectionPadding,
                errorText = "",
                isError = viewModel.titleState.hasError,
                onValueChange = { viewModel.onDescriptionChanged(it) },
                minHeight = descriptionMinHeight
            )
            // The description field reuses the title error flag for its error styling and this
            // message.
            ErrorText(show = viewModel.titleState.hasError)
            // The flag is computed once from the data type at first composition. Since the
            // checkbox itself switches the data type from 531 to 546, checking it would otherwise
            // turn the condition false on recomposition and the checkbox would vanish.
            val isCustomMilestoneShown by remember { mutableStateOf(viewModel.model.dataType == 531) }
            if (isCustomMilestoneShown) {
                // Starts unchecked each time the checkbox enters composition; it is not read back
                // from the model.
                var isMilestoneChecked by remember { mutableStateOf(false) }
                CheckBoxView(
                    label = stringResource(id = R.string.make_this_custom_milestone),
                    isChecked = isMilestoneChecked,
                    modifier = Modifier.padding(top = smallMargin)
                ) { checked ->
                    isMilestoneChecked = checked
                    // Worked case: ticking the box sets the data type to 546 and unticking sets it
                    // back to 531; logSave reports custom_milestone as true only for 546.
                    viewModel.model.dataType = if (checked) 546 else 531
                }
            }
            // Calls the same save() as the done menu item, though it does not hide the keyboard
            // first.
            SavePrimaryButton(
                text = stringResource(id = R.string.save),
                modifier = Modifier
                    .padding(
                        start = buttonHorizontalMargin,
                        top = buttonTopMargin,
                        end = buttonHorizontalMargin,
                        bottom = buttonBottomMargin
                    )
                    .fillMaxWidth(),
                onClick = { viewModel.save() }
            )
        }
    }

    @Composable
    private fun AddPhoto() {
        // The padding comes first, so the background, the click area and the border all stop at
        // the margins; the background and the border switch to error colours while titleState has
        // an error.
        val modifier = Modifier
            .padding(start = horizontalMargin, top = photoTopMargin, end = horizontalMargin)
            .height(197.dp)
            .fillMaxWidth()
            .background(
                if (viewModel.titleState.hasError) errorBackgroundColor else fieldBackgroundColor
            )
            .semantics {
                // getString is the fragment's, so the description comes from the resources of the
                // attached context.
                contentDescription = getString(R.string.add_photo_button_desc)
            }
            .clickable {
                // Tapping anywhere in the box opens the media menu, whose items depend on the
                // media the model already holds.
                showMediaMenu()
            }
            .border(
                BorderStroke(
                    1.dp,
                    if (viewModel.titleState.hasError) errorColor else borderColor
                ),
                RoundedCornerShape(photoCornerRadius)
            )
        // Centered content: either the image or the add placeholder.
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // Reassigned from hasMedia on every recomposition, so its starting value has no
            // lasting effect.
            var isPhotoVisible by remember {
                mutableStateOf(true)
            }
            val photoPath = viewModel.imagePath
            val thumbnailPath = viewModel.videoThumbnail
            val attachmentPath = viewModel.attachmentPath
            val hasNoPhoto = photoPath.isNullOrEmpty()
            val hasNoAttachment = attachmentPath.isNullOrEmpty()
            // A video is detected by a non-null thumbnail, so an empty thumbnail string still
            // counts as media, unlike the photo and attachment paths.
            val hasVideo = thumbnailPath != null
            val hasMedia = !hasNoAttachment || !hasNoPhoto || hasVideo
            isPhotoVisible = hasMedia
            if (isPhotoVisible) {
                // Source priority is photo, then video thumbnail, then attachment; for example an
                // empty photo path with thumbnail "t" loads "t".
                AsyncImage(
                    model = when {
                        !hasNoPhoto -> photoPath
                        hasVideo -> thumbnailPath
                        else -> attachmentPath
                    },
                    contentDescription = stringResource(R.string.uploaded_by_user),
                    modifier = Modifier.padding(smallMargin),
                    contentScale = ContentScale.Fit,
                    onError = {
                        isPhotoVisible = true
                    }
                )
            } else {
                // Its semantics are cleared so accessibility reads only the box's add-photo
                // description.
                Surface(
                    modifier = Modifier.clearAndSetSemantics { },
                    shape = RoundedCornerShape(CornerSize(placeholderCornerRadius)),
                    color = borderColor,
                    border = BorderStroke(1.dp, placeholderBorderColor)
                ) {
                    Icon(imageVector = Icons.Filled.Add, contentDescription = null)
                }
            }
        }
    }

    @Composable
    private fun ChildList(modifier: Modifier = Modifier) {
        Box(modifier = modifier) {
            // A snapshot of viewModel.children taken at first composition; the state is never
            // written, so later list changes don't show here.
            val children by remember { mutableStateOf(viewModel.children) }
            // -1 when no child's childId matches the selected id, so no item is drawn as selected.
            val selectedIndex = children.indexOfChild(viewModel.milestoneIdState.value)
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(childListSpacing)
            ) {
                // One item per child in list order; selection is decided by position, comparing
                // with selectedIndex.
                items(children.size) { index ->
                    ChildItem(
                        children[index],
                        selectedIndex == index
                    )
                }
            }
        }
    }

    @Composable
    private fun ChildItem(
        childProfile: ChildProfile,
        isSelected: Boolean,
    ) {
        // A remembered interaction source, passed with a null indication, gives clicks no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        val modifier = Modifier
            .semantics {
                role = Role.Button
                // The spoken state compares the profile id with the selected id, whereas the
                // visual selection in ChildList compares childId by index.
                val selectedText = if (childProfile.id == viewModel.milestoneIdState.value) {
                    getString(R.string.selected)
                } else {
                    getString(R.string.unselected)
                }
                stateDescription = selectedText
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // Stores this child's id as the selection; the child error then clears through the
                // view-model state, which restarts the validation effect.
                viewModel.setMilestoneId(childProfile.id)
            }
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .height(IntrinsicSize.Max)
            ) {
                // The cache key includes the child id so each child's avatar is cached under its
                // own entry.
                AvatarImage(
                    url = childProfile.avatarUrl,
                    default = R.drawable.ic_default_avatar_child,
                    imageSize = 56.dp,
                    cacheKey = "cacheChildAvatar-${childProfile.id}"
                )

                // The selector overlay appears on every avatar once any child is chosen (id not
                // -1); each overlay is drawn selected or not from isSelected.
                androidx.compose.animation.AnimatedVisibility(
                    visible = viewModel.milestoneIdState.value != -1,
                    enter = fadeIn()
                ) {
                    ChildSelector(isSelected)
                }
            }
            // The name sits under the avatar in the small text size.
            Text(
                childProfile.name,
                modifier = Modifier.padding(top = childNameTopMargin),
                fontSize = smallTextSize
            )
        }
    }

    @Composable
    private fun DatePickerDialog() {
        // The picker is shown through the activity's fragment manager, not this fragment's child
        // manager.
        val fragmentManager = requireActivity().supportFragmentManager
        val state by viewModel.dialogState.collectAsState()
        // A picker is shown only when the dialog state is Show and carries a DatePickerState; any
        // other state draws nothing.
        when (val dialogState = state) {
            is ChildProfileDialogState.Show -> {
                when (val actionState = dialogState.action) {
                    is DatePickerState -> {
                        // The current date preselects the picker, and a positive click forwards
                        // only a non-null selection to the state's onDateSelected callback.
                        DatePickerConfig(
                            title = stringResource(id = R.string.date),
                            selection = actionState.data.currentDate,
                            onPositiveClick = { it?.let(actionState.data.onDateSelected) },
                        )
                            .createPicker().show(fragmentManager, "BrandedDatePickerDialog")
                    }
                    else -> {
                        // no-op
                    }
                }
            }
            else -> {
                // no-op
            }
        }
    }

    /**
     * A default message lets most fields share the request-fields text while the child list passes
     * its own.
     */
    @Composable
    private fun ErrorText(show: Boolean, message: String = stringResource(id = R.string.add_entry_request_fields)) {
        // Expands in and shrinks out vertically, so the layout below slides rather than jumps.
        AnimatedVisibility(
            visible = show,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            // Indented with the same side margins as the form fields.
            Text(
                text = message,
                modifier = Modifier.padding(start = horizontalMargin, top = errorTopMargin, end = horizontalMargin),
                color = errorColor,
                fontSize = smallTextSize,
                fontWeight = FontWeight.Medium
            )
        }
    }

    /**
     * Only image media is handled. The processed path replaces the model's media path and is
     * passed to onImageSelected, so the preview shows the processed file.
     */
    private fun showMediaPreview() {
        val mediaType = viewModel.model.mediaType
        val mediaPath: String? = viewModel.model.mediaPath
        // A null path gives a null URI, which skips processing.
        val mediaUri = if (mediaPath != null) Uri.parse(mediaPath) else null
        try {
            if (mediaType == FileStorageUtils.MediaType.IMAGE && mediaUri != null) {
                mediaContentPicker.processImage(mediaUri, true).let { imgPath ->
                    viewModel.model.mediaPath = imgPath
                    viewModel.onImageSelected(imgPath)
                }
            }
        } catch (e: IOException) {
            // Only an IOException from processing is caught and logged; the form then shows
            // without a preview.
            Timber.d(e)
        }
    }

    /**
     * saveEntry runs first so analytics, the visit date and timeline updates happen before the
     * activity finishes.
     */
    private fun onEntryUpdateSuccess(newEntryCreated: Boolean = false) {
        saveEntry(viewModel.model)
        val result = Intent()
        if (newEntryCreated) {
            // Example on create: the intent carries both "created_date" and "updated_date" with
            // the same model date, plus "child_id" and "data_type".
            result.putExtra("created_date", viewModel.model.date)
        }
        result.putExtra("updated_date", viewModel.model.date)
        result.putExtra("child_id", viewModel.model.childId)
        result.putExtra("data_type", viewModel.model.dataType)
        // The result is set before finish() so the caller receives RESULT_OK with these extras.
        requireActivity().setResult(Activity.RESULT_OK, result)
        requireActivity().finish()
    }

    /**
     * Branches are tried in order by matching the tapped position to each label's index in
     * menuLabels; a label absent from the current menu gives -1 from indexOf.
     */
    private val menuClickListener = DialogInterface.OnClickListener { dialog, which ->
        when {
            which == indexOfMenuLabel(R.string.take_photo) -> {
                // Capture and gallery picking both put the returned path into the model and the
                // view model, which drives the photo box.
                mediaContentPicker.takePhoto { imgPath ->
                    viewModel.model.mediaPath = imgPath
                    viewModel.onImageSelected(imgPath)
                }
            }
            which == indexOfMenuLabel(R.string.pick_photo_from_gallery) -> {
                mediaContentPicker.pickFromGallery { imgPath ->
                    viewModel.model.mediaPath = imgPath
                    viewModel.onImageSelected(imgPath)
                }
            }
            which == indexOfMenuLabel(R.string.view_image) -> {
                // A local media path takes precedence over the remote image URL when viewing.
                val imagePath: String? = if (hasMediaPath()) {
                    viewModel.model.mediaPath
                } else {
                    viewModel.model.imageUrl
                }
                if (imagePath != null) {
                    // The image viewer starts only when a path exists.
                    val imageUri = Uri.parse(imagePath)
                    if (imageUri != null) {
                        OviaImageViewActivity.start(requireContext(), imageUri)
                    }
                }
            }
            which == indexOfMenuLabel(R.string.view_video) -> {
                // The video is opened from the model's video URL whatever its value; no null check
                // is made here.
                OviaVideoActivity.start(
                    requireContext(),
                    VideoDescriptor.createInstance(viewModel.model.videoUrl)
                )
            }
            // One delete branch serves both images and videos.
            which == indexOfMenuLabel(R.string.delete_image) ||
                which == indexOfMenuLabel(R.string.delete_video) -> {
                // isMediaDeleted is set only when a remote image or video already exists; in edit
                // mode saveEntry then sends the delete-for-timeline action.
                if (hasNote() || hasVideoPath()) {
                    viewModel.model.isMediaDeleted = true
                }
                // All local media references are cleared, so the photo box falls back to the add
                // placeholder.
                viewModel.model.mediaPath = null
                viewModel.setImagePath(null)
                viewModel.updateAttachment(null)
                viewModel.updateVideoThumbnail(null)
            }
            else -> return@OnClickListener // no-op
        }
    }

    /**
     * A status of 22 re-reads the arguments into the view model; any other status shows the
     * generic error, and data is not read.
     */
    fun onResultReceived(status: Int, data: Intent) {
        if (status == 22) {
            viewModel.initFromArguments(arguments)
        } else {
            showGenericError()
        }
    }

    private fun hasNote(): Boolean {
        // True when the model has a non-empty remote image URL.
        return !viewModel.model.imageUrl.isNullOrEmpty()
    }

    private fun indexOfMenuLabel(@StringRes stringId: Int): Int {
        // Compares by resolved string text, so two labels with equal text would resolve to the
        // first one.
        return menuLabels.indexOf(getString(stringId))
    }

    private fun List<ChildProfile>.indexOfChild(childId: Int): Int {
        // Linear scan matching childId; an empty list or a missing id returns -1.
        for (i in this.indices) {
            if (this[i].childId == childId) {
                return i
            }
        }
        return -1
    }

    private fun hasMediaPath(): Boolean {
        // True when a local media path exists, including one set by capture, the gallery or
        // argument processing.
        return !(viewModel.model.mediaPath).isNullOrEmpty()
    }

    protected open fun getDirectionsStringRes(): Int {
        // Subclasses override this to change the header text above the form.
        return R.string.add_moment_directions
    }

    protected open fun getTitleStringRes(): Int {
        // The add or edit title is chosen from the model's isEditMode flag.
        return if (viewModel.model.isEditMode) R.string.edit_moment else R.string.add_moment
    }

    private fun hasVideoPath(): Boolean {
        // Requires both a non-empty image URL and a non-empty video URL.
        return hasNote() && !viewModel.model.videoUrl.isNullOrEmpty()
    }

    private fun showMediaMenu() {
        // Cleared first so labels from an earlier opening cannot shift the positions
        // menuClickListener resolves.
        menuLabels.clear()
        addMenuLabels(R.string.take_photo, R.string.pick_photo_from_gallery)
        // Worked cases: a local image path gives take, pick, view image and delete image; no local
        // path with a remote image and video, not locked, gives take, pick, view video and delete
        // video; a locked remote image, or local media that is not an image, gives only take and
        // pick.
        if (hasMediaPath()) {
            val mediaType = viewModel.model.mediaType
            if (mediaType == FileStorageUtils.MediaType.IMAGE) {
                addMenuLabels(R.string.view_image, R.string.delete_image)
            }
        } else {
            if (hasVideoPath() && !viewModel.model.isMediaLocked) {
                addMenuLabels(R.string.view_video, R.string.delete_video)
            } else if (hasNote() && !viewModel.model.isMediaLocked) {
                addMenuLabels(R.string.view_image, R.string.delete_image)
            }
        }
        // The title falls back to an empty string when the fragment has no context.
        AppDialog.showMenu(
            activity,
            menuLabels,
            menuClickListener,
            context?.getString(R.string.choose_action).orEmpty()
        )
    }

    private fun addMenuLabels(@StringRes vararg stringIds: Int) {
        for (stringId in stringIds) {
            menuLabels.add(getString(stringId))
        }
    }

    override fun getScreenName(): String {
        return "AddEntryFragment"
    }

    /**
     * Factory helpers that wrap an AddEntryUiModel in a bundle and build launch intents.
     */
    companion object {

        @JvmStatic
        fun newInstance(): AddEntryFragment {
            // Creates an instance with arguments built from a null date.
            return createInstance()
        }

        fun createInstance(timelineDate: LocalDateTime? = null): AddEntryFragment {
            // Arguments are set on creation so onViewCreated can read them later.
            return AddEntryFragment().apply {
                arguments = createDateArguments(timelineDate)
            }
        }

        fun createDateArguments(timelineDate: LocalDateTime?): Bundle {
            // A null date is passed straight to fromDate.
            val model = AddEntryUiModel.fromDate(timelineDate)
            return createBundle(model)
        }

        /**
         * Builds arguments from a media URI.
         */
        fun createMediaArguments(mediaUri: Uri): Bundle {
            val model = AddEntryUiModel.fromMediaUri(mediaUri)
            return createBundle(model)
        }

        /**
         * Builds arguments from a timeline item, used for this fragment's own route in
         * createLaunchIntent.
         */
        fun createTimelineArguments(data: TimelineUiModel): Bundle {
            val model = AddEntryUiModel.fromTimeline(data)
            return createBundle(model)
        }

        @JvmStatic
        fun createMilestoneArguments(timelineDate: LocalDateTime?, childId: Int): Bundle {
            // Builds a model preset with a date and a child id.
            val model = AddEntryUiModel.ofDateAndChildId(timelineDate, childId)
            return createBundle(model)
        }

        /**
         * Same as createBundle, and also accepts a null model.
         */
        fun toBundle(model: AddEntryUiModel?): Bundle = createBundle(model)

        // The names the fragment holder, the deep links and the calendar call these by.
        @JvmStatic
        fun newDefaultInstance(): AddEntryFragment = newInstance()

        /**
         * Overload that builds media arguments from an image URI.
         */
        @JvmStatic
        fun createArguments(imageUri: Uri): Bundle = createMediaArguments(imageUri)

        /**
         * Overload that builds arguments from a date and a child id.
         */
        @JvmStatic
        fun createArguments(timelineDate: LocalDateTime?, childId: Int): Bundle =
            createMilestoneArguments(timelineDate, childId)

        /**
         * Delegates to createLaunchIntent.
         */
        @JvmStatic
        fun createIntent(context: Context, data: TimelineUiModel): Intent = createLaunchIntent(context, data)

        fun createBundle(model: AddEntryUiModel?): Bundle {
            val b = Bundle()
            // Every factory stores the model under "extra_model"; a null model still yields a
            // bundle holding that key.
            b.putParcelable("extra_model", model)
            return b
        }

        @JvmStatic
        fun createLaunchIntent(context: Context, data: TimelineUiModel): Intent {
            // Data types 546 and 549 route to AddMilestoneFragment with its own arguments; every
            // other type opens this fragment. The !! throws if the holder returns no intent.
            return if (data.userDataType == 546 ||
                data.userDataType == 549
            ) {
                BaseFragmentHolderActivity.createIntent(
                    context,
                    "AddMilestoneFragment",
                    AddMilestoneFragment.createArgsFromTimeline(data)
                )!!
            } else {
                BaseFragmentHolderActivity.createIntent(
                    context,
                    "AddEntryFragment",
                    createTimelineArguments(data)
                )!!
            }
        }

        fun saveEntry(model: AddEntryUiModel) {
            // Analytics are logged and the visit date stored for every save, whether created or
            // edited.
            logSave(model)

            ParentingApplication.instance.settings.setVisitDate(model.date.convertMomentDateToVisitDate())

            // Timeline actions are sent only when editing an existing item that has a timeline
            // card.
            if (model.isEditMode && model.timelineItem != null) {

                // Remove the card from the timeline
                if (model.isMediaDeleted) {
                    // A deleted media item sends a delete-for-timeline action before the edit
                    // actions.
                    val action = CardAction()
                    action.deeplink = "delete-for-timeline"
                    ActionUpdateCallback.notifyActionPerformed(action, model.timelineItem, null)
                }

                // Each footer action whose deeplink contains "edit" is reported, so the timeline
                // can refresh that card.
                model.timelineItem?.footerActions
                    ?.filter { it.deeplink.contains("edit") }
                    ?.forEach {
                        ActionUpdateCallback.notifyActionPerformed(it, model.timelineItem, null)
                    }
            }
        }

        private fun logSave(model: AddEntryUiModel) {
            // Empty note or title texts are reported as "false".
            val hasNote = model.noteText.isNotEmpty()
            val hasTitle = model.titleText.isNotEmpty()
            val isCustomMilestone = model.dataType == 546

            // Data type 549 logs one event without properties; any other type logs photo, note,
            // custom milestone and title as "true" or "false" strings.
            if (model.dataType == 549) {
                Analytics.logEvent("SystemMilestoneSaved")
            } else {
                Analytics.logEventWithProperties(
                    "SpecialMomentSaved",
                    mapOf(
                        "photo" to model.hasImage().toString(),
                        "note" to hasNote.toString(),
                        "custom_milestone" to isCustomMilestone.toString(),
                        "title" to hasTitle.toString(),
                    )
                )
            }
        }
    }
}
