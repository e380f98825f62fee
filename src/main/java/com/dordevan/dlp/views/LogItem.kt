/*
 * Draws the log page's sections with Compose. LogItemView renders one section as a list item, and
 * LogItemTab renders that section in the tab list. Every tap in a list item goes to
 * LogPageViewModel together with the section. Which buttons look chosen is worked out again from
 * the section's entries on each recomposition, so the bold weight and selected state follow once
 * the view model changes those entries.
 */
package com.dordevan.dlp.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.Divider
import com.dordevan.dlp.LogPageViewModel
import com.dordevan.dlp.R
import yb.LogSection
import yb.SectionUiModel
import yb.TimeSection

/**
 * One section of the log page in its list: the section's name, its time controls (a TimeSection)
 * or photo control (a SectionUiModel), and the entries logged in it, each removable. Items animate
 * their placement when isAnimationEnabled.
 */
@Composable
fun LazyItemScope.LogItemView(
    item: LogSection,
    isAnimationEnabled: Boolean,
    viewModel: LogPageViewModel,
) {
    // Placement animation is opt-in. With isAnimationEnabled false, the column starts from a bare
    // Modifier and the item moves without animating.
    val modifier = if (isAnimationEnabled) Modifier.animateItem() else Modifier
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.screenHorizontalPadding(), vertical = AppDimens.spacingMedium()),
    ) {
        Text(
            text = item.name.resolve(),
            fontWeight = FontWeight.Bold,
            modifier = Modifier.semantics { heading() },
        )
        // Time sections get start, end and duration buttons, and each one hands the whole section
        // to the view model rather than a single entry.
        if (item is TimeSection) {
            Row {
                TextButton(onClick = { viewModel.onStartTimeTapped(item) }) {
                    Text(stringResource(R.string.start))
                }
                TextButton(onClick = { viewModel.onEndTimeTapped(item) }) {
                    Text(stringResource(R.string.end))
                }
                TextButton(onClick = { viewModel.onDurationTapped(item) }) {
                    Text(stringResource(R.string.duration))
                }
            }
        }
        if (item is SectionUiModel) {
            TextButton(onClick = { viewModel.showPendingSection(item) }) {
                Text(stringResource(R.string.add_photo))
            }
        }
        // Each button group is laid out as its own row, in the section's order.
        item.buttonGroups.forEach { group ->
            Row {
                group.buttons.forEach { button ->
                    // Selected while the section holds the button's value.
                    val isChosen = item.entries.any { it.pid == button.data.pid && it.value == button.data.value }
                    // The title is resolved here because resolve() is composable and cannot be
                    // called inside the click handler, which needs its lowercase form.
                    val title = button.title.resolve()
                    Text(
                        title,
                        fontWeight = if (isChosen) FontWeight.Bold else FontWeight.Normal,
                        modifier = Modifier
                            .semantics { selected = isChosen }
                            .clickable {
                                // The button's own flag is set before the view model hears of it,
                                // and the new state is the inverse of isChosen. The other
                                // arguments are three no-op lambdas, the lowercased title and an
                                // empty string.
                                button.isSelected = !isChosen
                                viewModel.onButtonToggled(item, group, button, !isChosen, {}, {}, { title.lowercase() }, { "" })
                            }
                            .padding(end = AppDimens.spacingMedium()),
                    )
                }
            }
        }
        // Tapping a logged entry asks the view model to remove it, with a no-op completion. An
        // entry without a summary still shows as a tappable row of empty text.
        item.entries.forEach { entry ->
            Text(
                text = entry.summaryString.orEmpty(),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { viewModel.removeEntry(item, entry) {} }
                    .padding(vertical = AppDimens.spacingSmall()),
            )
        }
    }
}

/** The tab of a section in the log page's tab list; the selected one is bold. */
@Composable
fun LogItemTab(
    item: LogSection,
    isSelected: Boolean,
    showDivider: Boolean,
) {
    Column {
        Text(
            text = item.name.resolve(),
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppDimens.screenHorizontalPadding(), vertical = AppDimens.spacingSmall())
                .semantics { selected = isSelected },
        )
        // The divider under the tab is drawn only when the caller asks for it.
        if (showDivider) {
            Divider()
        }
    }
}
