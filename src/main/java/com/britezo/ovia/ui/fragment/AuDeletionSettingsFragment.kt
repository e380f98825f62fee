/*
 * Loads a map from date text to a shown flag out of the injected config, lets the user edit each
 * entry and save the result back. onViewCreated splits the map into two parallel lists. The
 * Compose content reads those lists and writes each edit straight back into them. The save button
 * rebuilds a map from the lists and hands it to config. The content reads the lateinit lists, so
 * onViewCreated must run before composition or the first access throws.
 */
package com.britezo.ovia.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.dordevan.branding.theme.AppDimens as Spacing
import com.dordevan.branding.theme.views.DefaultTextField
import com.dordevan.branding.theme.views.HorizontalDivider
import com.dordevan.branding.theme.views.LabeledSwitch
import com.dordevan.branding.theme.views.PrimaryButton
import app.AppPreferences as AppConfig
import com.britezo.ovia.ui.activity.AuDeletionActivity
import javax.inject.Inject
import resources.Strings
import timber.log.Timber

/**
 * Settings screen for editing the AU deletion display dates and whether each one has been shown.
 */

class AuDeletionSettingsFragment : BaseComposeFragment2() {

    override val screenName = "AuDeletionSettingsFragment"

    @Composable
    override fun ComposableContent() {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxSize()
                .padding(Spacing.contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This switch is disabled and ignores changes, so it only shows the current isAuUser
            // value from config.
            LabeledSwitch(
                checked = config.isAuUser(),
                onCheckedChange = {},
                labelText = "Is AU user?",
                enabled = false
            )

            HorizontalDivider(modifier = Modifier.padding(vertical = Spacing.dividerPadding))

            // The loop produces one text field and one switch per entry. The index ties both
            // controls to the same position in dates and values.
            dates.forEachIndexed { index, s ->
                var date by remember { mutableStateOf(s) }
                // The remembered state only drives redraws. Each change is also copied into the
                // list, because the save button reads the lists, not this state.
                var checked by remember { mutableStateOf(values[index]) }

                // The typed text replaces dates[index] as it is entered. The text is not checked
                // here; the supporting text is the only hint about the expected format.
                DefaultTextField(
                    value = date,
                    label = "Display date #${index + 1}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Spacing.fieldSpacing),
                    supportingText = "YYYY-MM-DD only otherwise \uD83D\uDCA5",
                    options = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next
                    ),
                    onValueChange = {
                        date = it
                        dates[index] = date
                    }
                )

                LabeledSwitch(
                    checked = checked,
                    onCheckedChange = { aBoolean ->
                        checked = aBoolean
                        values[index] = checked
                        Timber.tag("CHECKS").d("${values}")
                    },
                    labelText = "Has been shown yet?",
                )
            }

            val context = LocalContext.current

            // The map is rebuilt from the lists by position. For example, loading {A=true,
            // B=false} and editing field 1 to C saves {A=true, C=false}. If two fields hold the
            // same text, the later index's flag wins and one entry is lost.
            PrimaryButton(
                text = "Save settings",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Spacing.contentPadding)
                    .align(Alignment.CenterHorizontally),
                onClick = {
                    val updatedMap = mutableMapOf<String, Boolean>()
                    dates.forEachIndexed { index, s ->
                        updatedMap[s] = values[index]
                    }

                    config.setAuDisplayDates(updatedMap)

                    Toast.makeText(context, "Saved!", Toast.LENGTH_SHORT).show()
                }
            )

            PrimaryButton(
                text = "Launch preview",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Spacing.contentPadding)
                    .align(Alignment.CenterHorizontally),
                onClick = {
                   startPreviewActivity()
                }
            )
        }
    }

    private fun startPreviewActivity() {
        // The intent has no extras. Edits that have not been saved stay only in this fragment's
        // lists.
        requireActivity().startActivity(Intent(requireContext(), AuDeletionActivity::class.java))
    }

    /**
     * Both lists have the same length and are matched by index. Nothing adds or removes entries
     * after they are loaded.
     */
    private lateinit var dates: MutableList<String>
    private lateinit var values: MutableList<Boolean>

    @Inject
    lateinit var config: AppConfig

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(Strings.auDeletionSettingsTitle)

        val map = config.getAuDisplayDates()

        // The keys and values are split by position. This relies on the map's keys and values
        // iterating in the same order.
        dates = map.keys.toMutableList()
        values = map.values.toMutableList()
    }

    companion object
}
