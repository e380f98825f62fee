/*
 * Renders one UiSection as a vertical column: a header, then one composable per item picked by the
 * item's runtime type, then a closing divider. User actions in each child go to the optional
 * LogPageViewModel, keyed by the section or its id. Two delayed accessibility announcers built on
 * the host View are shared by several branches and passed to the model, which calls them after it
 * updates state. Several branches cast the section to a narrower type (TimeRangeSection,
 * ValueRangeSection, ClearableSection), so an item of that kind must sit in a section of the
 * matching type or the cast throws.
 */
package com.dordevan.dlp

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import app.resources.StringRes
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.Divider as divider
import com.dordevan.dlp.views.AvailabilityPrompt
import com.dordevan.dlp.views.ButtonGroup
import com.dordevan.dlp.views.ClearOrAddAnotherButtons
import com.dordevan.dlp.views.ModalTrigger
import com.dordevan.dlp.views.ModelSelector
import com.dordevan.dlp.views.RangeSection
import com.dordevan.dlp.views.SectionHeader
import com.dordevan.dlp.views.Summary
import com.dordevan.dlp.views.TimeRange
import com.dordevan.dlp.views.addChangeImage
import com.dordevan.dlp.views.search
import com.dordevan.dlp.views.textArea
import com.dordevan.dlp.views.formatNumber
import logpage.views.TimeRangeViewHolder
import phrase.PhraseBuilder
import uimodel.ButtonUiModel
import uimodel.ClearAddUiModel
import uimodel.ClearableSection
import uimodel.ModalTriggerUiModel
import uimodel.ModelSelectorUiModel
import uimodel.NumberInputUiModel
import uimodel.SearchUiModel
import uimodel.SectionUiModel
import uimodel.SummaryUiModel
import uimodel.TextUiModel
import uimodel.TimeRangeSection
import uimodel.TimeRangeUiModel
import uimodel.UiSection
import uimodel.ValueRangeSection
import uimodel.ValueRangeUiModel
import uimodel.VerificationScreen
import uimodel.LocaleWrapper
import uimodel.AvailabilityPrompt as AvailabilityPromptModel
import uimodel.VisibilityScrollListener

/**
 * With model left null, every callback below does nothing through the safe call, so the section
 * still draws but ignores input.
 */
@Composable
internal fun Section(section: UiSection, modifier: Modifier = Modifier, model: LogPageViewModel? = null) {
    // The host View supplies the resources for strings, the context for labels, and the message
    // queue that postDelayed uses for announcements.
    val view = LocalView.current
    // Captured once per composition and reused by both announcers and by the string lookups in the
    // value range branch.
    val resources = view.resources

    // Announces the given summary for accessibility after a short delay
    val scheduleSummaryAnnouncement: (String) -> Unit = { summaryString ->
        view.postDelayed({
            // Runs 300 ms after posting, filling the "item" placeholder of the summary template
            // with the given text; each call posts its own runnable, so two quick calls give two
            // announcements.
            view.announceForAccessibility(
                PhraseBuilder.from(resources, StringRes.summaryAnnouncement)
                    .with("item", summaryString)
                    .format()
                    .toString()
            )
        }, 300)
    }

    // Same as the announcer above but built on the secondary summary template; it is passed to
    // button toggles and to entry removal.
    val scheduleSecondarySummaryAnnouncement: (String) -> Unit = { summaryString ->
        view.postDelayed({
            view.announceForAccessibility(
                PhraseBuilder.from(resources, StringRes.secondarySummaryAnnouncement)
                    .with("item", summaryString)
                    .format()
                    .toString()
            )
        }, 300)
    }

    // The caller's modifier applies to this outer column only; each child builds its own modifier.
    Column(modifier = modifier) {
        // A daily log tap in the header and a ModalTrigger result both reach showModal with the
        // same section id.
        SectionHeader(
            headerUiModel = section.header(),
            onDailyLogTapped = { modal ->
                model?.showModal(section.id(), modal)
            })
        // Items render in list order and the first matching branch wins, so an item that
        // implements several of these types renders only under the earliest one; an item matching
        // none renders nothing.
        section.items().forEach { item ->
            when (item) {
                is ModalTriggerUiModel -> ModalTrigger(
                    item,
                    section,
                    onModalResult = { modal ->
                        model?.showModal(section.id(), modal)
                    }
                )

                is LocaleWrapper -> divider(Modifier.padding(AppDimens.padding()), ThemeColors.dividerColor())

                is ButtonUiModel -> ButtonGroup(
                    item,
                    section,
                ) { button, selected ->
                    model?.onButtonToggled(
                        section,
                        item,
                        button,
                        selected,
                        { summary -> scheduleSummaryAnnouncement(summary) },
                        { summary -> scheduleSecondarySummaryAnnouncement(summary) },
                        {
                            // This lambda runs only when the model invokes it, so the context and
                            // the button's provider label are read at that time, not during
                            // composition.
                            val context = view.context
                            // The label is lowercased so it can sit inside a sentence built by the
                            // model.
                            button.provider().label(context).lowercase()
                        },
                        { minutes ->
                            TimeRangeViewHolder.formatDurationDetailed(
                                view.resources,
                                minutes,
                                true
                            )
                        }
                    )
                }

                is SearchUiModel -> search(
                    item,
                    section.header().category(),
                    onSearchResult = { metaData ->
                        model?.addSearchResult(
                            section,
                            metaData,
                            {
                                // A null search result text falls back to an empty string, so the
                                // announcement still fires but with an empty item.
                                scheduleSummaryAnnouncement(metaData.text() ?: "")
                            })
                    }
                )

                is TimeRangeUiModel -> TimeRange(
                    section as TimeRangeSection,
                    section.header().category(),
                    onCounterIncrement = {
                        model?.onEndTimeTapped(
                            section
                        )
                    },
                    onCounterDecrement = {
                        model?.onStartTimeTapped(
                            section
                        )
                    },
                    onCounterReset = {
                        model?.onDurationTapped(section)
                    }
                )

                is ValueRangeUiModel -> RangeSection(
                    section as ValueRangeSection,
                    section.header().category(),
                    onTextSectionUpdate = {
                        model?.showDatePicker(section.date())
                    },
                    onValueRangeStart = {
                        model?.showNumberEntry(
                            section.rangeStart(),
                            resources.getString(StringRes.rangeStartTitle),
                            80,
                            250
                        )
                    },
                    onValueRangeEnd = {
                        model?.showNumberEntry(
                            section.rangeEnd(),
                            resources.getString(StringRes.rangeEndTitle),
                            40,
                            150
                        )
                    }
                )

                is ModelSelectorUiModel -> ModelSelector(
                    item,
                    section as ClearableSection,
                    section.header().category(),
                    onValueInputCommitted = {
                        model?.onModelSelected(section, item) { value ->
                            when (item) {
                                is NumberInputUiModel -> {
                                    // A value that is not a Number becomes null before formatting;
                                    // the result is the formatted number, followed by a space and
                                    // the provider label only when both a provider and its label
                                    // are non-null, so no trailing space appears without a label.
                                    val displayValue = value as? Number
                                    "${displayValue.formatNumber()}" + (item.provider()?.label(view.context)?.let { " $it" } ?: "")
                                }

                                else -> value as? String ?: ""
                            }
                        }
                    },
                    onValueChanged = { value ->
                        model?.setNumericValue(
                            value,
                            section,
                            item as NumberInputUiModel
                        )
                    },
                    onValueCommitted = {
                        model?.commitNumericValue(section, item as NumberInputUiModel)
                    }
                )

                is TextUiModel -> {
                    (section as? SectionUiModel)?.let {
                        // textArea renders only when the section is a SectionUiModel; for any
                        // other section type this item is skipped without error.
                        textArea(
                            it,
                            it.header().category()
                        )
                    }
                }

                is VisibilityScrollListener -> {
                    (section as? SectionUiModel)?.let {
                        // Like the text branch, this renders only for a SectionUiModel; the two
                        // callbacks forward a picked photo and a pending section request to the
                        // model.
                        addChangeImage(
                            it,
                            it.header().category(),
                            {
                                model?.onPhotoPicked(it)
                            },
                            {
                                model?.showPendingSection(it)
                            },
                        )
                    }
                }

                is SummaryUiModel -> Summary(
                    item,
                    section,
                    onMetaDataSelected = { data ->
                        model?.removeEntry(section, data, scheduleSecondarySummaryAnnouncement)
                    },
                    onSectionEdit = {
                        model?.resetSection(section.id())
                    }
                )

                is AvailabilityPromptModel -> AvailabilityPrompt(
                    section as ClearableSection,
                    onSectionRefresh = {
                        model?.showDatePicker(section.date())
                    })

                is ClearAddUiModel -> ClearOrAddAnotherButtons(
                    section as ClearableSection,
                    onSectionCleared = {
                        model?.clearSection(section)
                    },
                    onAddAnother = {
                        model?.addSummaryEntry(
                            section,
                            { clearable ->
                                clearable.label(view.context)
                            },
                            scheduleSummaryAnnouncement
                        )
                    }
                )

                is VerificationScreen -> {
                    // Verification items show their text as plain Text with standard horizontal
                    // padding and the smaller vertical padding.
                    Text(
                        modifier = Modifier.padding(
                            horizontal = AppDimens.padding(),
                            vertical = AppDimens.paddingSmall()
                        ),
                        text = item.text()
                    )
                }
            }
        }

        // Closes every section with a divider whose height equals the standard padding and whose
        // colour comes from the branded theme, unlike the in-list divider for LocaleWrapper items,
        // which uses padding and the plain divider colour.
        divider(Modifier.height(AppDimens.padding()), BrandedThemeAccessor.colors().sectionDividerColor())
    }
}
