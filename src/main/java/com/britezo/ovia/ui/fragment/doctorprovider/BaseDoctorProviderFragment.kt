/*
 * Shows an editable Compose form for the user's doctor and hospital, seeded from AppPreferences in
 * onCreate and held in Compose state fields on the fragment. The hospital row opens a search
 * screen through an activity-result launcher and takes the picked id and name from its result
 * extras. Save builds a JSON update from the current fields and sends it with the suspend
 * restService call. Only after that call returns does it copy the same values into the preferences
 * and finish the activity with RESULT_OK; a failure keeps the screen open and re-enables the
 * button.
 */
package com.britezo.ovia.ui.fragment.doctorprovider

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import app.AppPreferences
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.SearchHospitalFragment
import com.britezo.parenting.R
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Doctor/provider and hospital: the doctor's name, e-mail, phone and state, and the hospital,
 * picked with the hospital search (by the state). Saving sends them to the server as the
 * properties the settings sync reads back (217: 1 name, 2 state, 3 e-mail, 4 phone; 225 hospital
 * id; 226 hospital name), stores them in the preferences and closes the screen.
 */
open class BaseDoctorProviderFragment : HiltDoctorProviderFragment() {

    lateinit var appPreferences: AppPreferences

    lateinit var restService: OviaRestService

    /**
     * Fragment-level mutableStateOf rather than remember, so edits recompose the form and save()
     * and buildUpdate() read the values directly; onCreate overwrites them from the preferences
     * whenever the fragment is created.
     */
    private var doctorName by mutableStateOf("")
    private var doctorEmail by mutableStateOf("")
    private var doctorPhone by mutableStateOf("")
    private var doctorState by mutableStateOf("")
    /**
     * -1 means no hospital picked; buildUpdate then leaves out the hospital properties.
     */
    private var hospitalId by mutableStateOf(-1)
    private var hospitalName by mutableStateOf("")
    private var saving by mutableStateOf(false)

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED.
     */
    private val hospitalLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A RESULT_OK without data changes nothing; missing extras give -1 and an empty name,
            // which means no hospital again.
            val data = result.data ?: return@registerForActivityResult
            hospitalId = data.getIntExtra("keyHospitalId", -1)
            hospitalName = data.getStringExtra("keyHospitalName").orEmpty()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doctorName = appPreferences.doctorName.orEmpty()
        doctorEmail = appPreferences.doctorEmail.orEmpty()
        doctorPhone = appPreferences.doctorPhone.orEmpty()
        // With no stored doctor state, the user's own US state is the starting value, and it is
        // also what the hospital search filters by until edited.
        doctorState = appPreferences.doctorState ?: appPreferences.userUsState.orEmpty()
        hospitalId = appPreferences.hospitalId
        hospitalName = appPreferences.hospitalName.orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    DoctorProviderForm()
                }
            }
        }

    @Composable
    private fun DoctorProviderForm() {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            // The third argument of each Field is the test tag that UI tests find the field by.
            Field(stringResource(R.string.doctor_provider_name), doctorName, "doctorName") { doctorName = it }
            Field(stringResource(R.string.doctor_provider_email), doctorEmail, "doctorEmail", KeyboardType.Email) {
                doctorEmail = it
            }
            Field(stringResource(R.string.doctor_provider_phone), doctorPhone, "doctorPhone", KeyboardType.Phone) {
                doctorPhone = it
            }
            Field(stringResource(R.string.doctor_provider_state), doctorState, "doctorState") { doctorState = it }
            Text(
                text = stringResource(R.string.doctor_provider_hospital),
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.padding(top = 16.dp)
            )
            // An empty hospitalName shows the pick prompt instead, and the whole full-width row
            // opens the search.
            Text(
                text = hospitalName.ifEmpty { stringResource(R.string.doctor_provider_pick_hospital) },
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = ::openHospitalSearch)
                    .padding(vertical = 12.dp)
                    .testTag("hospital")
            )
            // Disabled while a save is in flight, so a second tap can't send another update.
            Button(
                onClick = ::save,
                enabled = !saving,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .testTag("doctorProviderSave")
            ) {
                Text(stringResource(R.string.doctor_provider_save))
            }
        }
    }

    @Composable
    private fun Field(
        label: String,
        value: String,
        tag: String,
        keyboardType: KeyboardType = KeyboardType.Text,
        onChange: (String) -> Unit
    ) {
        OutlinedTextField(
            value = value,
            onValueChange = onChange,
            label = { Text(label) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .testTag(tag)
        )
    }

    /**
     * Passes the state as currently typed, saved or not, into the search screen's arguments.
     */
    private fun openHospitalSearch() {
        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
            requireContext(),
            "SearchHospitalFragment",
            SearchHospitalFragment.createArguments(doctorState)
        )
        hospitalLauncher.launch(intent)
    }

    private fun save() {
        // Set before launching so the button disables at once; it stays true on success because
        // the activity finishes.
        saving = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // If this call throws, the catch below runs before any preference is written, so
                // stored values change only after the server call returned.
                restService.updateDataCoroutine(buildUpdate())
                appPreferences.doctorName = doctorName
                appPreferences.doctorEmail = doctorEmail
                appPreferences.doctorPhone = doctorPhone
                appPreferences.setDoctorState(doctorState)
                appPreferences.hospitalId = hospitalId
                appPreferences.hospitalName = hospitalName
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            } catch (e: Exception) {
                // Re-enables Save and leaves the typed values in place for another try.
                saving = false
                Toast.makeText(requireContext(), R.string.doctor_provider_save_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Example: name "Ann", state "TX", empty e-mail, phone "555" and no hospital give
     * {"data":{"217":{"1":"Ann","2":"TX","3":"","4":"555"}}}; with hospital 12 named "Mercy",
     * "225":12 and "226":"Mercy" sit next to "217" inside data.
     */
    private fun buildUpdate(): Updatable {
        val doctor = JSONObject()
            .put("1", doctorName)
            .put("2", doctorState)
            .put("3", doctorEmail)
            .put("4", doctorPhone)
        val data = JSONObject().put("217", doctor)
        if (hospitalId != -1) {
            data.put("225", hospitalId)
            data.put("226", hospitalName)
        }
        val body = JSONObject().put("data", data).toString()
        // The body string is fixed here, so later edits to the form don't change an update already
        // built.
        return Updatable { body }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.doctor_provider_title)
    }

    override fun getScreenTitle(): String = "DoctorProviderFragment"
}
