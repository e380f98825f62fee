/*
 * Draws the screen from the view model's uiState: a spinner while loading, an error text with a
 * retry button, the checkbox list, or a step that returns the result and closes. Taps change each
 * HealthCondition's checked state directly, and because that state is Compose state the row
 * redraws. The save button moves the view model through Loading to Saved, and Saved finishes the
 * activity. Loading starts from onViewCreated, and only on a fresh creation, not a restored one.
 */
package com.dordevan.profile.healthconditions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R

/**
 * Health conditions: a checkbox per condition and a save button. After saving, the screen returns
 * RESULT_OK with the number of checked conditions ("healthConditionsCount") and closes.
 * Subclasses (a child's conditions) provide their own view model.
 */
open class HealthConditionsFragment : HealthConditionsHiltFragment() {

    /**
     * Built lazily, so a subclass that overrides provideViewModel never creates it.
     */
    private val defaultViewModel: HealthConditionsViewModel by viewModels()

    /**
     * Every use on this screen goes through here, so an override replaces the view model for
     * loading, toggling and saving alike.
     */
    open fun provideViewModel(): HealthConditionsViewModel = defaultViewModel

    @Composable
    override fun ComposableContent() {
        val viewModel = provideViewModel()
        // The screen recomposes with each new uiState value.
        when (val state = viewModel.uiState.collectAsState().value) {
            is UiState.Loading -> CircularProgressIndicator(modifier = Modifier.padding(24.dp))
            is UiState.Error -> Column(modifier = Modifier.padding(16.dp)) {
                Text(stringResource(R.string.health_conditions_error))
                // Retry runs load again, which shows the spinner first.
                Button(onClick = viewModel::load) { Text(stringResource(R.string.health_conditions_retry)) }
            }
            is UiState.ShowContent -> when (val content = state.type) {
                is HealthConditionsViewModel.Content.Loaded -> Conditions(viewModel, content.conditions)
                is HealthConditionsViewModel.Content.Saved -> LaunchedEffect(content) {
                    // Keyed on the Saved value, so the result is set and the activity finished
                    // once, not on every recomposition.
                    requireActivity().setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("healthConditionsCount", content.count)
                    )
                    requireActivity().finish()
                }
            }
        }
    }

    @Composable
    private fun Conditions(viewModel: HealthConditionsViewModel, conditions: List<HealthCondition>) {
        // The save button sits in the same scrolling column, below the last condition.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // The toggle writes through to the view model, and the row redraws because isSelected
            // is Compose state.
            conditions.forEach { condition ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .toggleable(
                            value = condition.isSelected,
                            role = Role.Checkbox,
                            onValueChange = { viewModel.toggle(condition, it) }
                        )
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With no change handler the checkbox only shows the state, and a tap anywhere
                    // in the row goes through the row's toggleable.
                    Checkbox(checked = condition.isSelected, onCheckedChange = null)
                    Text(text = condition.name, modifier = Modifier.padding(start = 8.dp))
                }
            }
            // The test tag lets UI tests find this button.
            Button(
                onClick = viewModel::save,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .testTag("healthConditionsSave")
            ) {
                Text(stringResource(R.string.health_conditions_save))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.health_conditions_title)
        // Loaded here rather than when the view model is built, so a subclass's view model has
        // its own fields (such as the child id) set first.
        if (savedInstanceState == null) {
            // A fragment restored from saved state does not start a second load.
            provideViewModel().load()
        }
    }

    /**
     * Subclasses report this same name unless they override it.
     */
    override fun getScreenName(): String = "HealthConditionsFragment"
}
