/*
 * Draws one log-page section as a column: a header, one composable per component picked by the
 * component's runtime type, then a background-colored divider. Each user action inside the
 * children is handed to the optional LogPageViewModel along with the section, the component and
 * callbacks built here, such as spoken announcements and label formatters. When model is null the
 * section still renders, but every callback passed from here does nothing, because each one
 * reaches the model through model? or model?.let. Announcements go through the hosting Android
 * View, so they depend on the view captured at composition.
 */
package com.dordevan.dlp

import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import com.dordevan.branding.theme.AppTheme
import com.dordevan.branding.theme.DefaultSpacing
import com.dordevan.branding.theme.DividerColor
import com.dordevan.branding.theme.VerticalSpacing
import com.dordevan.branding.theme.views.Divider
import com.dordevan.dlp.data.model.BloodPressureEntry
import com.dordevan.dlp.data.model.BloodPressureSectionUiModel
import com.dordevan.dlp.data.model.ButtonEntry
import com.dordevan.dlp.data.model.DefaultSectionUiModel
import com.dordevan.dlp.data.model.EntryOption
import com.dordevan.dlp.data.model.InputEntry
import com.dordevan.dlp.data.model.LabelEntry
import com.dordevan.dlp.data.model.NotesEditEntry
import com.dordevan.dlp.data.model.NotesFieldEntry
import com.dordevan.dlp.data.model.NotesSectionUiModel
import com.dordevan.dlp.data.model.NumberInputUiModel
import com.dordevan.dlp.data.model.SearchEntry
import com.dordevan.dlp.data.model.SectionUiModel
import com.dordevan.dlp.data.model.SleepEntry
import com.dordevan.dlp.data.model.SleepSection
import com.dordevan.dlp.data.model.SpacerEntry
import com.dordevan.dlp.data.model.TextEntry
import com.dordevan.dlp.data.model.TimeEntry
import com.dordevan.dlp.data.model.TimedNumberInputBinding
import com.dordevan.dlp.data.model.ViewEntry
import com.dordevan.dlp.views.BloodPressure
import com.dordevan.dlp.views.Button
import com.dordevan.dlp.views.InputField
import com.dordevan.dlp.views.Label
import com.dordevan.dlp.views.LogPageNotesEdit
import com.dordevan.dlp.views.LogPageNotesField
import com.dordevan.dlp.views.LogPageViewEntry
import com.dordevan.dlp.views.SearchField
import com.dordevan.dlp.views.SectionHeader
import com.dordevan.dlp.views.SleepQuick
import com.dordevan.dlp.views.Summary
import com.dordevan.dlp.views.TimeField
import com.dordevan.dlp.views.formatNumber
import com.britezo.ovia.ui.logpage.viewholders.TimePeriodVH
import phrase.PhraseBuilder as MessageBuilder
import res.ProfileResIds

/**
 * Renders a SectionUiModel. The caller's modifier applies only to the outer Column, while children
 * build their own Modifier chains. Passing no model gives a display-only section.
 */
@Composable
fun Section(section: SectionUiModel, modifier: Modifier = Modifier, model: LogPageViewModel? = null) {
    // The hosting View supplies resources, postDelayed, announceForAccessibility and the context
    // used for unit labels, so all of these share one view instance.
    val view = LocalView.current
    // These resources are used for the summary message templates and the blood pressure picker
    // names; the Button formatter and formatInput read from the view directly instead.
    val resources = view.resources

    // Fills the addedToSummary template's "item" placeholder with summaryString and speaks the
    // result. It is passed to the model as a lambda for buttons and search results, and as a
    // function reference for view entries.
    fun announceAddedToSummary(summaryString: String) {
        // postDelayed runs the announcement on the view's UI thread 300 ms later, after the click
        // handler that triggered it has returned, rather than speaking it synchronously.
        view.postDelayed({
            view.announceForAccessibility(
                MessageBuilder.from(
                    resources,
                    ProfileResIds.addedToSummary
                ).put("item", summaryString)
                    .format().toString()
            )
        }, 300L)
    }

    // Mirror of announceAddedToSummary built on the removedFromSummary template with the same 300
    // ms delay. It is passed by reference to removeSummaryItem, so the model decides when to
    // announce.
    fun announceRemovedFromSummary(summaryString: String) {
        view.postDelayed({
            view.announceForAccessibility(
                MessageBuilder.from(
                    resources,
                    ProfileResIds.removedFromSummary
                ).put("item", summaryString)
                    .format().toString()
            )
        }, 300L)
    }

    // Builds the text announced for a saved input value: number plus unit, or the plain string value
    fun formatInput(component: EntryOption, value: Any, view: View): String {
        // Only number inputs get a unit. For example, a NumberInputUiModel with a unit labelled
        // "kg" gives the formatted number, a space and "kg". With no unit, orEmpty leaves the
        // number followed by a trailing space. Any other component yields the value when it is a
        // String and "" otherwise.
        return if (component is NumberInputUiModel) {
            // as? turns a non-numeric value into null rather than throwing.
            val inputValue = formatNumber(value as? Number)
            // The cast to InputEntry relies on the number model also being an InputEntry. It reads
            // the unit label from the view parameter's context, which shadows the outer view.
            val unitText = (component as InputEntry).unit()?.label(view.context)
            "$inputValue ${unitText.orEmpty()}"
        } else {
            (value as? String) ?: ""
        }
    }

    // The children stack top to bottom in the order they are emitted below: header, components,
    // final divider.
    Column(
        modifier =
            modifier
    ) {

        // Header buttons open a modal keyed by section id, the same route label taps use.
        SectionHeader(
            section.header(),
            onHeaderButtonClick = { modal ->
                model?.showModal(
                    section.id(),
                    modal
                )
            }
        )

        // Components render in list order. The when checks types top to bottom, so a component
        // matching several branches uses the first one that matches, and a type with no branch
        // renders nothing through else.
        section.components().forEach { component ->
            when (component) {

                is LabelEntry -> {
                    // A label tap opens its modal under this section's id.
                    Label(
                        component,
                        section,
                        onClick = { label ->
                            model?.showModal(section.id(), label)
                        }
                    )
                }
                is SpacerEntry -> {
                    // A spacer renders as a padded divider, not as empty space.
                    Divider(
                        Modifier
                            .padding(DefaultSpacing),
                        color = DividerColor
                    )
                }

                is ButtonEntry -> {

                    // The model receives everything it needs to update and announce without
                    // touching the view. That covers both summary announcers, a labelProvider that
                    // reads the button label from the view when called, and a minute formatter
                    // backed by TimePeriodVH.formatTimePeriod.
                    Button(
                        component,
                        section,
                        onButtonClick = { button, selected ->
                            model?.onButtonClick(
                                section = section,
                                entryOption = component,
                                button = button,
                                selected = selected,
                                announceAddedToSummary = { summary ->
                                    announceAddedToSummary(summary)
                                },
                                announceRemovedFromSummary = { summary ->
                                    announceRemovedFromSummary(summary)
                                },
                                labelProvider = {
                                    button.label(view)
                                },
                                timePeriodFormatter = { minutes ->
                                    TimePeriodVH.formatTimePeriod(
                                        view.resources,
                                        minutes,
                                        true
                                    )
                                }
                            )
                        }
                    )
                }


                is SearchEntry -> {
                    // Each selected search item goes to the model. When it is added, its
                    // displayName is announced, or an empty item name if displayName is null.
                    SearchField(
                        searchEntry = component,
                        sectionName = section.header().title(),
                        onTextChange = { metaData ->
                            model?.onSearchItemSelected(
                                section = section,
                                metaData = metaData,
                                onItemAdded = { announceAddedToSummary(metaData.displayName ?: "") }
                            )
                        }
                    )
                }

                is SleepEntry -> {
                    // SleepEntry must only appear in a SleepSection. The cast here and in each
                    // callback throws ClassCastException for any other section type.
                    SleepQuick(
                        section = section as SleepSection,
                        sectionName = section.header().title(),
                        onSleep = { model?.onSleepClick(section as SleepSection) },
                        onWake = { model?.onWakeClick(section as SleepSection) },
                        onSave = { model?.onSleepSave(section as SleepSection) }
                    )
                }

                is BloodPressureEntry -> {
                    // Cast once so all three callbacks share the same typed section. As with
                    // sleep, a BloodPressureEntry outside a BloodPressureSectionUiModel throws.
                    val bloodPressureSection = section as BloodPressureSectionUiModel
                    BloodPressure(
                        section = bloodPressureSection,
                        sectionName = section.header().title(),
                        onTimeSelect = {
                            model?.let {
                                // The time picker works on the section's sectionState, the same
                                // property TimeEntry passes for default sections.
                                it.openTimePicker(bloodPressureSection.sectionState)
                            }
                        },
                        onSystolicSelect = {
                            model?.let {
                                // The systolic and diastolic pickers differ only in the field
                                // model, the localized name and the manualHint and maxValue limits
                                // passed to openNumberPicker.
                                it.openNumberPicker(
                                    sectionModal = bloodPressureSection.systolicField(),
                                    name = resources.getString(ProfileResIds.systolicLabel),
                                    manualHint = 80,
                                    maxValue = 250
                                )
                            }
                        },
                        onDiastolicSelect = {
                            model?.let {
                                // The diastolic picker is the same call with the diastolic field,
                                // its own label and smaller limits.
                                it.openNumberPicker(
                                    sectionModal = bloodPressureSection.diastolicField(),
                                    name = resources.getString(ProfileResIds.diastolicLabel),
                                    manualHint = 40,
                                    maxValue = 150
                                )
                            }
                        }
                    )
                }

                is InputEntry -> {
                    // The section must be a DefaultSectionUiModel or the cast throws. onValuePress
                    // lets the model format the saved value for speech through formatInput.
                    // onClearClick and onPress also cast the component to NumberInputUiModel, so
                    // they throw if fired for any other input type.
                    InputField(
                        component = component,
                        section = section as DefaultSectionUiModel,
                        sectionName = section.header().title(),
                        onValuePress = {
                            model?.onInputClick(
                                section = section as DefaultSectionUiModel,
                                component = component,
                                onSavedLabelProvider = { value ->
                                    formatInput(component, value, view)
                                }
                            )
                        },
                        onClearClick = {
                            model?.onNumberInputChanged(
                                defaultOption = it,
                                section = section as DefaultSectionUiModel,
                                numberInput = component as NumberInputUiModel
                            )
                        },
                        onPress = {
                            model?.onNumberInputPress(
                                section = section as DefaultSectionUiModel,
                                component = component as NumberInputUiModel
                            )
                        }
                    )
                }

                is NotesFieldEntry -> {
                    // Unlike the sleep and blood pressure branches, a notes field in a non-notes
                    // section is skipped silently instead of throwing. The is check also
                    // smart-casts section for the call.
                    if (section is NotesSectionUiModel) {
                        LogPageNotesField(
                            section = section,
                            sectionName = section.header().title()
                        )
                    }
                }

                is NotesEditEntry -> {
                    // Same guard as the notes field. Clearing and editing the notes are both
                    // delegated to the model with the typed section.
                    if (section is NotesSectionUiModel) {
                        LogPageNotesEdit(
                            section = section,
                            sectionName = section.header().title(),
                            onClearClick = { model?.clearNotes(section) },
                            onClick = { model?.editNotes(section) }
                        )
                    }
                }

                is TimedNumberInputBinding -> {
                    // Removing one summary item hands the model the removal announcer by
                    // reference, so the spoken message follows the model's own removal. Clearing
                    // the whole summary needs only the section id.
                    Summary(
                        component = component,
                        section = section,
                        onRemovedSummary = {
                            model?.removeSummaryItem(
                                section,
                                it,
                                ::announceRemovedFromSummary
                            )
                        },
                        onClearClick = { model?.clearSummary(section.id()) }
                    )
                }

                is TimeEntry -> {
                    // The cast to DefaultSectionUiModel throws for other section types. The lambda
                    // casts again because it captures the original section parameter.
                    TimeField(
                        section = section as DefaultSectionUiModel,
                        onTimeSelect = {
                            model?.let {
                                it.openTimePicker((section as DefaultSectionUiModel).sectionState)
                            }
                        }
                    )
                }

                is ViewEntry -> {

                    // onSelect gets two announcers. The first speaks a message at once, with no
                    // template or delay. The second is the delayed added-to-summary message.
                    LogPageViewEntry(
                        section = section as DefaultSectionUiModel,
                        onResolve = { model?.onViewEntryClick(section) },
                        onSelect = {
                            model?.onViewEntrySelect(
                                section as DefaultSectionUiModel,
                                { message -> view.announceForAccessibility(message) },
                                ::announceAddedToSummary
                            )
                        }
                    )
                }

                is TextEntry -> Text(
                    text = component.text(),
                    modifier =
                        Modifier.padding(
                            horizontal = DefaultSpacing,
                            vertical = VerticalSpacing,
                        ),
                )

                else -> {}
            }
        }

        // Draw a separator
        Divider(
            Modifier
                .height(DefaultSpacing),
            color = AppTheme.colors.background,
        )

    }
}
