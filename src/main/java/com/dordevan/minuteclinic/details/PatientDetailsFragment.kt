/*
 * Collects a patient's name, date of birth, zip code, sex, email and phone for a clinic visit, in
 * one of two modes set by a boolean argument. In "hold my place in line" mode the user picks a
 * reason for visit from the clinic's services; otherwise the reason and visit time already held by
 * the shared data source are shown read-only. onViewCreated binds the views, prefills them from
 * the app config and fills in clinic address, phone and legal link text. Fields are checked when
 * they lose focus and again on submit through validateField. A submit that passes builds a
 * PatientInfo and passes it to the activity's presenter inside a coroutine while a progress dialog
 * is shown.
 */
package com.dordevan.minuteclinic.details

import android.graphics.Paint
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.material.textfield.TextInputLayout
import com.dordevan.minuteclinic.MinuteClinicActivity
import com.dordevan.minuteclinic.R
import com.dordevan.minuteclinic.datasource.MinuteClinicDataSource
import com.dordevan.minuteclinic.models.PatientInfo
import com.dordevan.minuteclinic.toLocalZone
import com.dordevan.views.DateTextWatcher
import analytics.Analytics
import com.britezo.fonts.Font
import com.britezo.fonts.FontUtils
import com.britezo.ovia.application.BaseApplication
import com.britezo.ovia.domain.extensions.isValidDate
import com.britezo.ovia.ui.dialogs.CustomViewDialog
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.ovia.ui.fragment.ProgressDialogFragment
import com.britezo.ovia.ui.view.OviaSpinner
import com.britezo.ovia.utils.IntentUtils
import com.britezo.ovia.utils.LinkTextBuilder
import com.squareup.phrase.Phrase

import kotlinx.coroutines.launch

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Must be hosted by MinuteClinicActivity, because onViewCreated and submit cast activity to that
 * type to reach its dataSource and presenter; any other host throws ClassCastException.
 */
class PatientDetailsFragment : BaseFragment() {

    companion object {
        /**
         * Stores the mode flag under the "holdMyPlaceInLine" key that onViewCreated reads back; a
         * fragment created without arguments reads null there and falls into the
         * scheduled-appointment branch.
         */
        fun newInstance(holdMyPlaceInLine: Boolean): PatientDetailsFragment {
            return PatientDetailsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("holdMyPlaceInLine", holdMyPlaceInLine)
                }
            }
        }
    }

    /**
     * Shared with the activity: hold mode writes reasonForVisit into it, while scheduled mode
     * reads reasonForVisit, visitTime and visitDate from it.
     */
    private lateinit var dataSource: MinuteClinicDataSource

    /**
     * These input views are bound in onViewCreated before populateFields runs; reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var firstNameView: TextInputLayout
    private lateinit var lastNameView: TextInputLayout
    private lateinit var dateOfBirthView: TextInputLayout
    private lateinit var dateOfBirthFormatView: TextView
    private lateinit var zipCodeView: TextInputLayout
    private lateinit var sexView: RadioGroup
    private lateinit var sexLabelView: TextView
    private lateinit var emailAddressView: TextInputLayout
    private lateinit var phoneNumberView: TextInputLayout
    private lateinit var phoneNumberFormatView: TextView
    private lateinit var seeDetailsView: TextView

    override fun getScreenName(): String {
        return "PatientDetailsFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.minuteclinic_patient_details_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataSource = (activity as MinuteClinicActivity).dataSource
        // requireNotNull throws IllegalArgumentException if the activity has no clinic data or
        // details yet, so this screen can only open after those are loaded.
        val clinic = requireNotNull(dataSource.clinicData)
        val clinicDetail = requireNotNull(clinic.details)
        firstNameView = view.findViewById(R.id.first_name)
        lastNameView = view.findViewById(R.id.last_name)
        dateOfBirthView = view.findViewById(R.id.date_of_birth)
        dateOfBirthFormatView = view.findViewById(R.id.date_of_birth_format)
        zipCodeView = view.findViewById(R.id.zip_code)
        sexView = view.findViewById(R.id.sex_radio_group)
        sexLabelView = view.findViewById(R.id.sex_label)
        emailAddressView = view.findViewById(R.id.email)
        phoneNumberView = view.findViewById(R.id.patient_phone)
        phoneNumberFormatView = view.findViewById(R.id.phone_format)
        seeDetailsView = view.findViewById(R.id.data_rates_info)
        // Must come after all the findViewById assignments above, since populateFields uses the
        // lateinit view fields.
        populateFields()

        val clinicAddressView = view.findViewById<TextView>(R.id.address_view)
        clinicAddressView.paintFlags = clinicAddressView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // Phrase fills the street, city, state and zip placeholders of the format string; Phrase
        // rejects a key missing from the pattern and refuses to format while a placeholder is left
        // unfilled.
        val clinicAddressText = Phrase.from(
            clinicAddressView.resources,
            R.string.clinic_address_format
        )
        clinicAddressText.put("street", clinic.street)
        clinicAddressText.put("city", clinic.city)
        clinicAddressText.put("state", clinic.state)
        clinicAddressText.put("zip", clinic.zip)
        val clinicAddress = clinicAddressText.format().toString()
        clinicAddressView.text = clinicAddress
        clinicAddressView.setOnClickListener {
            // The same formatted address text that is displayed is passed on as the maps query.
            clinicAddressView.context.startActivity(IntentUtils.getMapsIntent(clinicAddress))
        }

        val clinicPhoneView = view.findViewById<TextView>(R.id.clinic_phone_view)
        // Formats the clinic number with US rules, and Linkify then turns it into a tappable phone
        // link shown in the link color.
        clinicPhoneView.text = PhoneNumberUtils.formatNumber(clinic.clinicPhone, "US")
        Linkify.addLinks(clinicPhoneView, Linkify.PHONE_NUMBERS)
        clinicPhoneView.setLinkTextColor(ContextCompat.getColor(clinicPhoneView.context, R.color.link))

        val ageMinimumInfoView = view.findViewById<TextView>(R.id.age_info)
        // The builder's result is not kept, so build() is used for its effect on the TextView
        // passed to from(); the "link" placeholder becomes the services text linked to its URL.
        var linkValueBuilder = LinkTextBuilder.from(ageMinimumInfoView, R.string.age_info_text)
        linkValueBuilder.addLink("link", R.string.minute_clinic_services, getString(R.string.minute_clinic_services_link))
        linkValueBuilder.build()

        val scheduleAppointmentView = view.findViewById<TextView>(R.id.schedule_appointment_button)
        scheduleAppointmentView.setOnClickListener {
            submit()
        }

        seeDetailsView.paintFlags = seeDetailsView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        seeDetailsView.setOnClickListener {
            val dialogBuilder = CustomViewDialog.Builder()
            dialogBuilder.setLayout(R.layout.minuteclinic_what_to_expect_dialog_view)
            dialogBuilder.setTitle(R.string.what_to_expect_title)
            dialogBuilder.setMessage(R.string.what_to_expect_message)
            dialogBuilder.setCancelable(true)
            // Each Pair is link text first and URL second; here the what-to-expect text opens the
            // privacy policy URL.
            dialogBuilder.setLinks(
                listOf(
                    Pair(
                        getString(R.string.what_to_expect_link),
                        getString(R.string.cvs_privacy_policy_link)
                    )
                )
            )
            // Shown through childFragmentManager so the dialog is tied to this fragment's
            // lifetime.
            dialogBuilder.build().show(childFragmentManager, "PatientDetailsFragment")
        }

        val privacyPolicyUrl = resources.getString(R.string.cvs_privacy_policy_link)
        val termsOfUseUrl = resources.getString(R.string.cvs_terms_of_use_link)
        val lastFeeInformationView = view.findViewById<TextView>(R.id.late_policy_info)
        linkValueBuilder = LinkTextBuilder.from(lastFeeInformationView, R.string.late_policy_info_text)
        linkValueBuilder.addLink("privacy_policy", R.string.cvs_privacy_policy, privacyPolicyUrl)
        linkValueBuilder.addLink("terms_of_use", R.string.cvs_terms_of_use, termsOfUseUrl)
        linkValueBuilder.build()

        val whereLabel = view.findViewById<TextView>(R.id.address_title_view)
        val heading = view.findViewById<TextView>(R.id.heading_view)
        // Hold mode shows the place-in-line group and hides the appointment group; the else branch
        // does the reverse, so only one group is visible at a time.
        if (arguments?.getBoolean("holdMyPlaceInLine") == true) {
            val scheduleAppointmentGroup =
                view.findViewById<Group>(R.id.schedule_appointment_views)
            scheduleAppointmentGroup.visibility = View.GONE

            val placeInLineGroup =
                view.findViewById<Group>(R.id.hold_my_place_in_line_views)
            placeInLineGroup.visibility = View.VISIBLE

            heading.text = resources.getString(R.string.hold_my_place_in_line_heading)
            whereLabel.text = resources.getString(R.string.hold_my_place_in_line_where)
            whereLabel.typeface = ResourcesCompat.getFont(requireContext(),
                R.font.roboto_bold
            )

            val reasonForVisit = view.findViewById<OviaSpinner>(R.id.service_offered_edit_text)
            // The adapter lists servicesOffered values in the map's iteration order, so a spinner
            // position matches the entry at the same index in servicesOffered.toList().
            val serviceOfferedAdapter = ArrayAdapter(
                requireContext(),
                R.layout.minuteclinic_place_in_line_spinner_item,
                clinicDetail.servicesOffered.values.toList()
            )
            serviceOfferedAdapter.setDropDownViewResource(R.layout.minuteclinic_place_in_line_spinner_dropdown_item)
            reasonForVisit.adapter = serviceOfferedAdapter
            // Preselects the service with key "30" when the clinic offers it. For example, with
            // keys ["10", "30", "45"] the index is 1, so setSelection(1) is called; without that
            // key the spinner's default selection stays.
            if (clinicDetail.servicesOffered.containsKey("30")) {
                reasonForVisit.setSelection(clinicDetail.servicesOffered.keys.toList().indexOf("30"))
            }
            // Stores an initial reason at once, because the data source should hold a value even
            // if the user never touches the spinner; the stored value is the whole (key, label)
            // pair.
            dataSource.reasonForVisit = clinicDetail.servicesOffered.toList()[reasonForVisit.selectedItemPosition]
            reasonForVisit.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Keeps dataSource.reasonForVisit in step with every later spinner choice,
                    // using the same index-to-entry mapping as the adapter.
                    dataSource.reasonForVisit = clinicDetail.servicesOffered.toList()[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })
            Analytics.trackEvent("CVPDScreen", "userFlow", "HMPIL")
        } else {
            heading.text = resources.getString(R.string.schedule_appointment_heading)
            whereLabel.text = resources.getString(R.string.schedule_appointment_where)
            whereLabel.typeface = ResourcesCompat.getFont(requireContext(),
                R.font.roboto_regular
            )

            val scheduleAppointmentGroup =
                view.findViewById<Group>(R.id.schedule_appointment_views)
            scheduleAppointmentGroup.visibility = View.VISIBLE

            val placeInLineGroup =
                view.findViewById<Group>(R.id.hold_my_place_in_line_views)
            placeInLineGroup.visibility = View.GONE

            // Scheduled mode shows only the label (second) of the reason pair that was chosen
            // earlier and stored in the data source.
            val reasonView = view.findViewById<TextView>(R.id.reason_for_visit)
            reasonView.text = dataSource.reasonForVisit?.second
            val visitDateView = view.findViewById<TextView>(R.id.visit_when)
            visitDateView.text = formatVisitDate()
            Analytics.trackEvent("CVPDScreen", "userFlow", "Scheduled")
        }
    }

    /**
     * Builds the visit-time text from visitTime, converted to the local zone and formatted with
     * the visit_time_format pattern. The date comparison uses the separate visitDate: if it is
     * today the text is wrapped in the visit_today phrase, if tomorrow in visit_tomorrow, and
     * otherwise the plain formatted time is returned. For example, with today as the 4th and
     * visitDate the 5th, the visit_tomorrow string is used with "date" set to the formatted time.
     */
    private fun formatVisitDate(): String? {
        val currentDate = LocalDate.now()
        // Null when the data source has no visit time, and pattern is then null too.
        val visitDate = dataSource.visitTime?.toLocalZone()
        val pattern = visitDate?.format(DateTimeFormatter.ofPattern(resources.getString(R.string.visit_time_format)))
        return when {
            dataSource.visitDate.isEqual(currentDate) -> {
                Phrase.from(resources, R.string.visit_today)
                    .put("date", pattern)
                    .format()
                    .toString()
            }
            dataSource.visitDate.isEqual(currentDate.plusDays(1L)) -> {
                Phrase.from(resources, R.string.visit_tomorrow)
                    .put("date", pattern)
                    .format()
                    .toString()
            }
            else -> pattern
        }
    }

    /**
     * Prefills the fields from the app config and attaches focus-loss validation. Phone is not
     * prefilled and sex is not set here, so both start empty.
     */
    private fun populateFields() {
        val config = BaseApplication.getInstance().config
        firstNameView.editText?.setText(config.firstName)
        firstNameView.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) validateField(firstNameView, R.string.first_name_error)
        }
        lastNameView.editText?.setText(config.lastName)
        lastNameView.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) validateField(lastNameView, R.string.last_name_error)
        }
        // The birth date is written as MM/dd/yyyy to match the isValidDate checks below;
        // DateTextWatcher is attached after the prefill is set.
        dateOfBirthView.editText?.setText(config.getDateOfBirth("MM/dd/yyyy"))
        dateOfBirthView.editText?.addTextChangedListener(DateTextWatcher())
        dateOfBirthView.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val s = dateOfBirthView.editText?.text.toString()
                // Passes a date that fails to parse as an extra error, so the field is marked when
                // it is blank or when it is not a valid MM/dd/yyyy date.
                var invalid = validateField(dateOfBirthView, R.string.date_of_birth_error,
                    !s.isValidDate("MM/dd/yyyy"))
                // The format hint is hidden while the error text is shown and shown again once the
                // field passes.
                dateOfBirthFormatView.visibility = if (invalid) View.GONE else View.VISIBLE
            }
        }
        zipCodeView.editText?.setText(config.zipCode)
        zipCodeView.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) validateField(zipCodeView, R.string.zip_code_error)
        }
        emailAddressView.editText?.setText(config.email)
        emailAddressView.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) validateField(emailAddressView, R.string.email_error)
        }
        // The formatting watcher inserts separators as the user types, so the length check below
        // counts the formatted text, including separators.
        phoneNumberView.editText?.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        phoneNumberView.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val s = phoneNumberView.editText?.text.toString()
                // Any formatted text shorter than 14 characters counts as invalid; for example a
                // 13-character entry is marked and a 14-character one passes.
                val invalid = validateField(phoneNumberView, R.string.phone_number_error,
                    s.length < 14)
                phoneNumberFormatView.visibility = if (invalid) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Returns true when the field is in error. Blank text always fails; the error flag lets
     * callers add a field-specific rule, and its default of false means only blankness is checked.
     */
    private fun validateField(
        textInputLayout: TextInputLayout,
        @StringRes stringResId: Int,
        error: Boolean = false
    ): Boolean {
        val text = textInputLayout.editText?.text
        if (text.isNullOrBlank() || error) {
            textInputLayout.isErrorEnabled = true
            // The error text is the error icon followed by the message, styled by FontUtils.
            // Passing the check clears it by disabling the error state.
            textInputLayout.error =
                FontUtils.createIconText(
                    R.string.error_icon, Font.AWESOME, getString(stringResId),
                    requireContext(),
                    Font.SEMI_BOLD
                )
            return true
        } else {
            textInputLayout.isErrorEnabled = false
            return false
        }
    }

    private fun submit() {
        // Runs the same checks as the focus listeners, because fields the user never focused have
        // not been validated yet.
        var dateOfBirthError = validateField(dateOfBirthView, R.string.date_of_birth_error,
            !dateOfBirthView.editText?.text.toString().isValidDate("MM/dd/yyyy"))
        dateOfBirthFormatView.visibility = if (dateOfBirthError) View.GONE else View.VISIBLE
        var numberError = validateField(phoneNumberView, R.string.phone_number_error,
            phoneNumberView.editText?.text.toString().length < 14)
        phoneNumberFormatView.visibility = if (numberError) View.GONE else View.VISIBLE
        // -1 is RadioGroup's value for no checked button, so an unanswered sex question counts as
        // an error.
        val sexError = sexView.checkedRadioButtonId == -1
        val colorId = if (sexError) {
            R.color.error
        } else {
            R.color.label
        }
        // An unanswered question colors the sex label with the error color and a medium font; an
        // answered one restores the label color and a bold font.
        val fontId = if (sexError) {
            R.font.roboto_medium
        } else {
            R.font.roboto_bold
        }
        sexLabelView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                colorId
            )
        )
        sexLabelView.setTypeface(
            ResourcesCompat.getFont(
                requireContext(),
                fontId
            )
        )
        // Any single failure shows the missing-information alert and sends nothing; since || stops
        // at the first true operand, later validateField calls in this chain do not run once an
        // earlier one fails.
        if (validateField(firstNameView, R.string.first_name_error) ||
            validateField(lastNameView, R.string.last_name_error) ||
            validateField(zipCodeView, R.string.zip_code_error) ||
            validateField(
                emailAddressView,
                R.string.email_error
            ) ||
            dateOfBirthError ||
            numberError ||
            sexError
        ) {
            val alertDialogBuilder = OviaAlertDialog.AlertDialogBuilder()
            alertDialogBuilder.setTitle(resources.getString(R.string.missing_information_title))
            alertDialogBuilder.setMessage(resources.getString(R.string.missing_information_message))
            alertDialogBuilder.hideNegativeButton()
            alertDialogBuilder.setPositiveButton(resources.getString(R.string.missing_information_button))
            alertDialogBuilder.build().show(childFragmentManager)
        } else {
            // The progress dialog is shown before the coroutine starts and is dismissed after
            // submitPatientInfo returns.
            val dialog = ProgressDialogFragment.newInstance()
            dialog.show(childFragmentManager)
            // Any checked button other than female_view maps to "M"; the -1 case cannot reach here
            // because sexError was already checked.
            val sex = if (sexView.checkedRadioButtonId == R.id.female_view) {
                "F"
            } else {
                "M"
            }
            // Argument order must match PatientInfo's constructor. The birth date is sent as typed
            // (MM/dd/yyyy), and the phone has its separators stripped first, so "(555) 010-0199"
            // becomes "5550100199".
            val patientInfo = PatientInfo(
                firstNameView.editText?.text.toString(),
                lastNameView.editText?.text.toString(),
                dateOfBirthView.editText?.text.toString(),
                sex,
                emailAddressView.editText?.text.toString(),
                PhoneNumberUtils.stripSeparators(phoneNumberView.editText?.text.toString()),
                zipCodeView.editText?.text.toString()
            )
            // lifecycleScope ties the submission coroutine to this fragment's lifecycle.
            lifecycleScope.launch {
                (activity as MinuteClinicActivity).presenter
                    .submitPatientInfo(patientInfo)
                dialog.dismiss()
            }
        }
    }
}
