/*
 * Shows a settings screen where the user picks imperial or metric for each unit setting, drawn
 * with Compose inside a fragment. onViewCreated sets the title, registers a back-press callback
 * that saves, creates the view model and asks it to load data. The composable tree then follows
 * the view model's uiState: an error screen, a progress indicator, or one two-chip row per input
 * plus a Save button. Chip clicks go to viewModel.updateUnits, and a successful save enqueues the
 * background settings worker.
 */
package app.units

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.ViewModelProvider
import app.torrera.ErrorScreen
import app.resources.R
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSavedEvent
import com.britezo.ovia.ui.fragment.settings.settingsinput.InputsReadyEvent
import com.britezo.ovia.ui.fragment.settings.settingsinput.UnitsSettings
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState
import errordialog.ErrorMessageFactory
import loader.ActivityLoader
import ui.settings.common.dataSaved

open class UnitsFragment : SettingsBaseFragment() {

    /**
     * Set only by initViewModel during onViewCreated. Any composition or callback that reads it
     * earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: UnitsInputViewModel

    @Composable
    override fun ComposableContent() {
        UnitsScreen()
    }

    @Composable
    private fun UnitsScreen() {
        // collectAsState recomposes this function each time the view model publishes a new state,
        // so the branches below always reflect the latest state.
        val uiState = viewModel.uiState.collectAsState().value
        when (uiState) {
            is UiState.Error -> {
                val context = LocalContext.current
                val errorMessage = ErrorMessageFactory.create(context)
                // The error screen's callback calls save rather than loadData, so acting on it
                // retries a save with the view model's current inputs.
                ErrorScreen(errorMessage) { viewModel.save() }
            }

            is UiState.Loading -> {
                progressIndicator()
            }
            is UiState.ShowContent -> {
                // Only these two event types render anything. Any other ShowContent type falls
                // into the empty else branch and leaves the screen blank.
                when (val type = uiState.type) {
                    is InputsReadyEvent -> {
                        Content(type.settings)
                    }
                    is DataSavedEvent -> {
                        // The saved flag, the activity and the normal content go to dataSaved
                        // together. The same inputs stay on screen after a save result arrives.
                        dataSaved(type.saved, requireActivity()) {
                            Content(type.settings)
                        }
                        if (type.saved) {
                            // Keyed on the event object, so the worker is enqueued once for each
                            // distinct DataSavedEvent and not again on plain recompositions.
                            LaunchedEffect(type) {
                                // requireContext throws if the fragment has been detached by the
                                // time the effect starts.
                                val context = requireContext()
                                BaseSettingsWorker.enqueue(context)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(getString(R.string.settings_device_units))
        // Pressing back routes through save, so leaving the screen persists the current selection.
        ActivityLoader.addOnBackPressedCallback(requireActivity(), this) {
            viewModel.save()
        }
        // initViewModel must run before loadData, because loadData is called on the lateinit field
        // that initViewModel assigns.
        initViewModel()
        viewModel.loadData()
    }

    @Composable
    private fun Content(content: UnitsSettings) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = AppDimens.screenHorizontalPadding()
                )
                .background(color = ThemeColors.background())
        ) {
            // The cast is unchecked. Because of generic erasure only the raw FormField type is
            // checked at runtime, not its Units type argument.
            content.inputs.forEach {
                UnitRow(
                    item = it as FormField<Units>
                )
            }
            PrimaryButton(
                text = stringResource(R.string.save),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = AppDimens.buttonHorizontalPadding(),
                        vertical = AppDimens.buttonVerticalPadding()
                    ),
                onClick = { viewModel.save() }
            )
        }
    }

    /**
     * A FilterChip with enabled = false ignores clicks. Each row disables whichever chip is
     * currently selected, so only the other option can be tapped.
     */
    @Composable
    private fun UnitRow(item: FormField<Units>) {
        // The selected chip is disabled, so its look comes from the disabled colors.
        val buttonColors = FilterChipDefaults.filterChipColors(
            containerColor = ThemeColors.background(),
            labelColor = ThemeColors.primary(),
            disabledContainerColor = ThemeColors.primary().copy(alpha = 1f),
            disabledLabelColor = ThemeColors.primary(),
            selectedContainerColor = ThemeColors.primary(),
            disabledSelectedContainerColor = ThemeColors.primary(),
            selectedLabelColor = ThemeColors.background()
        )
        // Throws if the field's data is null or is not a UnitDescriptor; every input row depends
        // on this descriptor for its title and chip labels.
        val unitDescriptor = item.data as UnitDescriptor
        val unit = stringResource(unitDescriptor.titleRes)
        // Keyed on item.value, so the flag is recomputed whenever the view model supplies a new
        // value. A chip click never flips it locally; the change arrives through a new uiState.
        // Any value other than IMPERIAL, including null, counts as metric.
        val selected = remember(item.value) { mutableStateOf(item.value == Units.IMPERIAL) }
        // Both chips read selection through this helper, so their selected, enabled and
        // label-color settings always stay opposite to each other.
        fun isImperial() = selected.value

        Column(
            modifier = Modifier.padding(vertical = AppDimens.rowVerticalPadding())
        ) {
            Text(
                text = unit,
                color = BrandedThemeAccessor.colors.textPrimary,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .padding(vertical = AppDimens.smallPadding())
                    .semantics {
                        // Built with the fragment's getString rather than stringResource. Screen
                        // readers hear the unit title followed by the recommended-value string,
                        // for example "Distance, <recommended>".
                        contentDescription = "$unit, ${getString(R.string.acc_value_recommended)}"
                    }
            )
            // selectableGroup marks the two chips as one group for accessibility services.
            Row(Modifier.selectableGroup()) {
                // Imperial chip on the left. It is rounded with the outer radius on its left
                // corners and the inner radius on its right ones, so the pair reads as one
                // segmented control. Weight 1f gives each chip half the row.
                FilterChip(
                    selected = isImperial(),
                    onClick = {
                        viewModel.updateUnits(item, Units.IMPERIAL)
                    },
                    label = {
                        Text(
                            text = stringResource(unitDescriptor.imperialLabelRes),
                            color = if (isImperial()) ThemeColors.background() else ThemeColors.primary(),
                            fontSize = AppDimens.chipLabelTextSize(),
                            textAlign = TextAlign.Center,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = AppTypography.fontFamily(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(color = ThemeColors.chipLabelBackground())
                                .padding(AppDimens.smallPadding())
                                .semantics {
                                    // Overrides the label's spoken text with a fuller description
                                    // taken from the descriptor.
                                    contentDescription = getString(unitDescriptor.imperialDescriptionRes)
                                }
                        )
                    },
                    enabled = !isImperial(),
                    shape = RoundedCornerShape(
                        topStart = AppDimens.chipCornerRadius(),
                        bottomStart = AppDimens.chipCornerRadius(),
                        topEnd = AppDimens.chipInnerCornerRadius(),
                        bottomEnd = AppDimens.chipInnerCornerRadius()
                    ),
                    colors = buttonColors,
                    border = BorderStroke(
                        width = AppDimens.borderWidth(),
                        color = ThemeColors.primary()
                    ),
                    modifier = Modifier.weight(1f)
                )

                // Metric chip, mirroring the imperial one. Its selected and enabled flags are the
                // inverse of isImperial, and its inner radius faces left toward the imperial chip.
                FilterChip(
                    selected = !isImperial(),
                    onClick = {
                        viewModel.updateUnits(item, Units.METRIC)
                    },
                    label = {
                        Text(
                            text = stringResource(unitDescriptor.metricLabelRes),
                            color = if (!isImperial()) ThemeColors.background() else ThemeColors.primary(),
                            fontSize = AppDimens.chipLabelTextSize(),
                            textAlign = TextAlign.Center,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = AppTypography.fontFamily(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(color = ThemeColors.chipLabelBackground())
                                .padding(AppDimens.smallPadding())
                                .semantics {
                                    contentDescription = getString(unitDescriptor.metricDescriptionRes)
                                }
                        )
                    },
                    enabled = isImperial(),
                    shape = RoundedCornerShape(
                        topStart = AppDimens.chipInnerCornerRadius(),
                        bottomStart = AppDimens.chipInnerCornerRadius(),
                        topEnd = AppDimens.chipCornerRadius(),
                        bottomEnd = AppDimens.chipCornerRadius()
                    ),
                    colors = buttonColors,
                    border = BorderStroke(
                        width = AppDimens.borderWidth(),
                        color = ThemeColors.primary()
                    ),
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }

    /**
     * Fixed string name for this screen; it does not change for subclasses unless they override
     * it.
     */
    override fun getFragmentName() = "UnitsFragment"

    /**
     * Open so that subclasses can provide a different view model. ViewModelProvider(this) scopes
     * the instance to this fragment, so the same view model survives configuration changes.
     */
    protected open fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UnitsInputViewModel::class.java)
    }

    /**
     * Empty companion object with no members.
     */
    companion object
}
