/*
 * Hosts a form shown as a RecyclerView list and carries out the FormView contract, mostly by
 * forwarding list calls to a FormAdapter and by opening dialogs in the child fragment manager.
 * Subclasses must assign adapter, fragmentMenu and screenTitle before onViewCreated runs, because
 * that method reads all three as lateinit properties. The view binding exists only between
 * onCreateView and onDestroyView. For photos, pickMedia or takePhoto starts a MediaActionsPicker
 * action and stores the callbacks. The result comes back through onActivityResult into
 * MediaContentPicker, which ends in onPictureSelected or onPictureCleared; both require the
 * subclass to also implement ProfilePictureUploader.
 */
package com.britezo.form.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.google.android.material.snackbar.Snackbar
import app.AppPreferences as AppConfig
import com.britezo.ovia.data.utils.SnackbarMessage
import com.britezo.ovia.domain.extensions.toDate
import com.britezo.ovia.domain.extensions.toMillis
import app.dialogs.AlertDialogListener
import com.britezo.ovia.ui.dialogs.DataPrivacyDialog
import com.britezo.ovia.ui.dialogs.DatePickerDialog
import com.britezo.ovia.ui.dialogs.HeightPickerDialog
import com.britezo.ovia.ui.dialogs.IntValueListener
import com.britezo.ovia.ui.dialogs.ManualEntryDialog
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.dialogs.TextInputListener
import com.britezo.ovia.ui.dialogs.UnitPreferencesDialog
import com.britezo.ovia.ui.dialogs.WeightPickerDialog
import com.britezo.ovia.model.enums.WeightPickerMode
import com.britezo.ovia.ui.dialogs.builders.DataPrivacyBuilders
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.ovia.ui.fragment.FragmentMenu
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressShowToggle2
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.MediaContentPicker
import com.britezo.ovia.utils.ProfilePictureHandler
import databinding.FormFragmentBinding
import formatting.Formatter
import injection.Injector
import media.MediaActionsPicker
import progress.ToggleHost
import remoteconfig.RemoteConfig
import snackbar.SnackbarUtils as SnackbarFactory
import transfer.TransferObservers
import validation.Validator
import validation.ValueRange
import viewmodel.ViewModel
import org.threeten.bp.LocalDate
import java.util.LinkedList
import javax.inject.Inject

abstract class BaseFormFragment : BaseFragment(), FormView, ProfilePictureHandler, MediaContentPicker.Listener {
    /**
     * Filled by Injector.inject in onAttach, and read only when the data privacy disclosure is
     * built.
     */
    @Inject
    lateinit var remoteConfig: RemoteConfig
    /**
     * Supplies the export-data setting for the privacy dialogs and is the input to hasValidConfig.
     */
    @Inject
    lateinit var config: AppConfig
    /**
     * Never assigned here; a subclass sets it before onViewCreated, which attaches it to the list
     * and calls onRetry on it.
     */
    lateinit var adapter: FormAdapter
    /**
     * Builds the options menu and handles its item clicks; like adapter, it must be set by the
     * subclass.
     */
    lateinit var fragmentMenu: FragmentMenu
    /**
     * Nullable backing field so the binding can be dropped in onDestroyView; binding throws a
     * NullPointerException if read outside the view lifecycle.
     */
    private var _binding: FormFragmentBinding? = null
    private val binding get() = _binding!!
    /**
     * Switches the screen between content, progress and error states; it is created in
     * onViewCreated, so setContentVisible or showError before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toggle: ProgressShowToggle2
    lateinit var mediaContentPicker: MediaContentPicker
    lateinit var mediaActionsPicker: MediaActionsPicker
    /**
     * Subclasses queue their upload observers here; onStop cancels and removes every queued one.
     */
    protected val observerQueue = LinkedList<TransferObserver>()
    /**
     * Copied into the activity title in onViewCreated, so it must be set before then.
     */
    lateinit var screenTitle: String

    /**
     * Stored by pickMedia and takePhoto so the subclass can report the picked media back; only
     * this class can assign it.
     */
    protected var callbacks: FormView.Callbacks? = null
        private set

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are ready for any lifecycle
        // code that follows.
        Injector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FormFragmentBinding.inflate(inflater,
                container,
                false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding after the view is gone, because the fragment can outlive its view,
        // for example on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.title = screenTitle

        toggle = ProgressShowToggle2(activity, view, FormToggleStyle.DEFAULT)
        val toggleHost = ToggleHost(requireActivity())
        toggle.attachHost(toggleHost)
        // The error state's retry action asks the adapter to retry through the same call used at
        // startup.
        toggle.setRetryAction {
            adapter.onRetry()
        }

        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The adapter is told to retry once here, right after it is attached, and again each time
        // the error retry action is tapped.
        adapter.onRetry()

        // Started here; activity results reach it later through onActivityResult.
        mediaContentPicker = MediaContentPicker(this)
        mediaContentPicker.start()
        mediaActionsPicker = MediaActionsPicker(activity, this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items already in the menu so the menu shows only what fragmentMenu inflates.
        menu.clear()
        fragmentMenu.inflate(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return fragmentMenu.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        adapter.onStopped()
        // Removing each observer before cancelling it means every observer is cancelled once and
        // the queue is empty after the stop.
        while (!observerQueue.isEmpty()) {
            val observer = observerQueue.remove()
            TransferObservers.cancel(observer)
        }
    }

    override fun showSnackbar(message: SnackbarMessage?) {
        SnackbarFactory.make(view, message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * The snackbar stays until the user acts on it; its retry action is drawn in the accent color.
     */
    open fun showSnackbarWithAction(message: SnackbarMessage?) {
        SnackbarFactory.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(FormStrings.RETRY) { onRetryClick(it) }
                .setActionTextColor(resources.getColor(FormColors.ACCENT))
                .show()
    }

    // Nothing to do here; tapping the action dismisses the snackbar.
    private fun onRetryClick(view: View) {
    }

    override fun setViewModels(items: List<ViewModel>) {
        adapter.setViewModels(items)
    }

    override fun buildViewModels(properties: List<Int>): List<ViewModel> {
        return adapter.buildViewModels(properties)
    }

    override fun updateItem(position: Int, vm: ViewModel) {
        adapter.updateItem(position, vm)
    }

    override fun removeItem(position: Int) {
        adapter.removeItem(position)
    }

    override fun notifyItemChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun setItemChecked(position: Int, checked: Boolean) {
        adapter.setItemChecked(position, checked)
    }

    override fun setContentVisible(visible: Boolean) {
        // false shows the progress state, not the error state; errors go through showError.
        toggle.setState(if (visible) ProgressShowToggle.State.CONTENT else ProgressShowToggle.State.PROGRESS)
    }

    override fun showError(message: String) {
        toggle.setErrorMessage(message)
        toggle.setState(ProgressShowToggle.State.ERROR)
    }

    override fun finish() {
        activity?.onBackPressed()
    }

    override fun showDatePicker(title: String,
                                initDate: LocalDate,
                                listener: FormView.DateListener) {
        // The dialog works in epoch millis, so the date is turned into millis at the start of its
        // day, and the picked millis are turned back with toDate before reaching the listener.
        val initialMillis = initDate
                .atStartOfDay()
                .toMillis()
        DatePickerDialog(
                title = title,
                initialMillis = initialMillis
        ) { selectedMillis -> listener.onDateSelected(selectedMillis.toDate()) }
                .create()
                .show(childFragmentManager, "BrandedDatePickerDialog")
    }

    override fun showTextInputDialog(title: String,
                                     value: String,
                                     validator: Validator<String>?,
                                     type: Int,
                                     listener: TextInputListener) {
        // The title also serves as the input hint.
        val dialog = ManualEntryDialog.Builder(title, hint = title, inputType = type, value = value)
                .build()
        dialog.setInputFilter(validator)
        dialog.setOnConfirm { listener.onTextInput(it) }
        dialog.show(childFragmentManager, "BrandedManualEntryDialog")
    }

    override fun showValuePicker(title: String,
                                 value: Int,
                                 min: Int,
                                 max: Int,
                                 entryHintRes: Int,
                                 listener: IntValueListener) {
        // Incoming text is filtered by a ValueRange built from the resources and the max and min
        // bounds.
        val validator = ValueRange(resources, max, min)
        val dialog = ManualEntryDialog.Builder(title, hint = getString(entryHintRes),
                inputType = InputType.TYPE_CLASS_NUMBER, value = value.toString()).build()
        dialog.setInputFilter(validator)
        // toInt throws NumberFormatException on non-integer text, so this relies on the numeric
        // input type and the range filter.
        dialog.setOnConfirm { listener.onValueSelected(it.toInt()) }
        dialog.show(childFragmentManager, "BrandedManualEntryDialog")
    }

    override fun showHeightPicker(value: String, listener: HeightPickerDialog.Listener) {
        // toFloat throws NumberFormatException if value is not a number, for example an empty
        // string.
        val dialog = HeightPickerDialog.newInstance(value.toFloat())
        dialog.setListener(listener)
        dialog.show(childFragmentManager, "height_picker")
    }

    override fun showWeightPicker(value: String, listener: WeightPickerDialog.Listener?) {
        // Always opens the picker in the ADULT mode.
        val dialog = WeightPickerDialog.newInstance(WeightPickerMode.ADULT, value.toFloat())
        dialog.setListener(listener)
        dialog.show(childFragmentManager, "weight_picker")
    }

    override fun showUnitPreferences(listener: UnitPreferencesDialog.Listener?) {
        val dialog = UnitPreferencesDialog()
        dialog.setListener(listener)
        dialog.show(childFragmentManager, "UnitPreferencesDialog")
    }

    override fun showAlert(title: Int,
                           message: Int,
                           positiveText: Int,
                           negativeText: Int,
                           listener: AlertDialogListener?) {
        val alertBuilder = OviaAlertDialog.AlertDialogBuilder()
        alertBuilder.setTitle(getString(title))
        alertBuilder.setMessage(getString(message))
        alertBuilder.setListener(listener)
        // -1 means the button is left out. A missing positive button is simply not set, while a
        // missing negative button is hidden explicitly. For example, showAlert(t, m, ok, -1, l)
        // shows only a positive button.
        if (positiveText != -1) {
            alertBuilder.setPositiveButton(getString(positiveText))
        }
        if (negativeText != -1) {
            alertBuilder.setNegativeButton(getString(negativeText))
        } else {
            alertBuilder.hideNegativeButton()
        }
        val dialog = alertBuilder.build()
        dialog.show(childFragmentManager)
    }

    override fun showInvalidProperties(invalidPropertyTitles: String, listener: AlertDialogListener) {
        // The message is formatted by putting the joined titles into the invalid_titles argument.
        // The primary string labels the negative button and the secondary string labels the
        // positive one, so the listener gets taps by that mapping.
        OviaAlertDialog.AlertDialogBuilder()
                .setTitle(getString(FormStrings.INVALID_PROPERTIES_TITLE))
                .setMessage(
                        Formatter.from(resources, FormStrings.INVALID_PROPERTIES_MESSAGE)
                                .arg("invalid_titles", invalidPropertyTitles)
                                .format()
                                .toString())
                .setNegativeButton(getString(FormStrings.BUTTON_PRIMARY))
                .setPositiveButton(getString(FormStrings.BUTTON_SECONDARY))
                .setListener(listener)
                .build()
                .show(childFragmentManager, "OviaAlertDialog")
    }

    override fun showDataPrivacyDialog(listener: DataPrivacyDialog.Listener) {
        // The disclosure depends on remote config and on the stored export-data setting.
        DataPrivacyBuilders.disclosure(listener, remoteConfig, config.exportData(), requireContext())
                .build()
                .show(childFragmentManager, "DataDisclosureDialog")
    }

    override fun showDataDisclosure() {
        DataPrivacyBuilders.dataDisclosure()
                .build()
                .show(childFragmentManager, "DataDisclosureDialog")
    }

    override fun showExportData(listener: DataPrivacyDialog.Listener) {
        DataPrivacyBuilders.export(listener, config.exportData(), requireContext())
                .build()
                .show(childFragmentManager, "ExportDataDialog")
    }

    /**
     * The callbacks are stored right after the picker is launched, which happens before the result
     * can come back through onActivityResult.
     */
    override fun pickMedia(listener: FormView.Callbacks) {
        mediaActionsPicker.pickFromGallery()
        callbacks = listener
    }

    override fun takePhoto(listener: FormView.Callbacks) {
        mediaActionsPicker.takePhoto()
        callbacks = listener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super is not called; every activity result goes to the media picker, which sends
        // selection or clearing back to this fragment.
        mediaContentPicker.handleResult(this, requestCode, resultCode, data)
    }

    override fun onPictureSelected(photoPath: String) {
        // Checked at runtime; a subclass without ProfilePictureUploader makes a picked photo throw
        // a generic Exception.
        if (this is ProfilePictureUploader) {
            (this as ProfilePictureUploader).uploadPicture(photoPath)
        } else {
            throw Exception("Fragment must implement ProfilePictureUploader methods")
        }
    }

    override fun onPictureCleared() {
        if (this is ProfilePictureUploader) {
            (this as ProfilePictureUploader).resetPicture()
        } else {
            throw Exception("Fragment must implement ProfilePictureUploader methods")
        }
    }

    override fun refreshMediaOptions() {
        mediaContentPicker.showOptions()
    }

    override fun hideMediaContent() {
        mediaContentPicker.hideOptions()
    }

    override fun goBack() {
        // Goes through closeForm, not the back-press path that finish uses.
        closeForm()
    }

    override fun getViewType(position: Int): Int {
        return adapter.getViewType(position)
    }

    override fun findPosition(propertyId: String): Int {
        return adapter.findPosition(propertyId)
    }

    override fun hasValidConfig(): Boolean {
        // Decided entirely by AppUtils.shouldShow for the injected config.
        return AppUtils.shouldShow(config)
    }

    override fun hasChanges(): Boolean {
        // The adapter alone tracks whether any form value was edited.
        return adapter.hasChanges()
    }
}
