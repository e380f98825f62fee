/*
 * Renders a section's summary block: a heading followed by one removable, tinted box for each item
 * that has a summary. The heading is either a total duration, for TIME_PERIOD, or a placeholder
 * that falls back to a default string. Pressing an item's remove button fades the box out over 300
 * ms and moves focus back to the heading. It then hands the item up through the removal callback.
 * When the last summary is removed, focus goes to the section header instead. The heading and
 * every item share one FocusRequester and one BringIntoViewRequester, both held in Summary. The
 * duration text is built from minutes as localized hour and minute plurals.
 */
package com.dordevan.dlp.views

import android.content.res.Resources
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import app.BaseApplication
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.Divider as divider
import com.dordevan.dlp.R
import com.dordevan.dlp.data.model.LogPageColorCategory
import com.dordevan.dlp.data.model.SummaryType
import com.britezo.ovia.data.model.MetaData
import summary.SummaryDetails
import summary.SummarySection
import shapes.AppShapes
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import com.squareup.phrase.Phrase

@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
fun Summary(
    summaryDetails: SummaryDetails,
    section: SummarySection,
    onSummaryRemoved: (MetaData) -> Unit,
    requestSectionHeaderFocus: () -> Unit
) {
    val summaryMetas = section.items.filter { it.hasSummary() }
    val summaryPlaceHolder = when (summaryDetails.type) {
        SummaryType.TIME_PERIOD -> {
            // get the sum of all items
            val totalTime = section.items.sumOf { it.value as? Int ?: 0 }
            (totalTime / 60).createDurationSummaryString(summaryDetails.placeholder.asString())
        }

        // An empty placeholder falls back to the generic summary string; a non-empty one is used
        // as is.
        SummaryType.REGULAR -> summaryDetails.placeholder.asString().ifEmpty { stringResource(R.string.summary) }
    }
    Column(
        modifier = Modifier.padding(horizontal = AppDimens.contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // If nothing to show. Don't show summary
        if (summaryMetas.isEmpty()) return@Column

        // These are created only after the empty check, so they exist only while at least one
        // summary is shown. Every SummaryItem gets the same focusRef, so all focus returns go to
        // the heading.
        val focusRef = remember { FocusRequester() }
        val focusManager: FocusManager = LocalFocusManager.current
        val boxRef = remember { androidx.compose.foundation.relocation.BringIntoViewRequester() }

        divider(
            modifier = Modifier.padding(top = AppDimens.dividerPadding),
            color = ThemeColors.divider
        )

        // The heading can take focus so that it can serve as the landing spot after a removal. It
        // is still marked invisibleToUser, so accessibility services skip it.
        Text(
            modifier = Modifier
                .padding(vertical = AppDimens.contentPadding)
                .bringIntoViewRequester(boxRef)
                .focusRequester(focusRef)
                .focusable()
                .semantics(mergeDescendants = false) {
                    invisibleToUser()
                },
            text = summaryPlaceHolder,
            fontSize = AppDimens.titleTextSize,
            fontWeight = FontWeight.SemiBold,
        )

        // Loop through the summary elements
        summaryMetas.forEach { summaryItem: MetaData ->
            // Render the summary element
            SummaryItem(
                data = summaryItem,
                category = section.style.colorCategory,
                onSummaryRemoved = { item ->
                    val removed = summaryMetas.size == 1
                    if (removed) {
                        // With only one summary left, this removal empties the block and the
                        // heading goes away, so the section header is asked for focus before the
                        // parent is told.
                        requestSectionHeaderFocus.invoke()
                        onSummaryRemoved.invoke(item)
                    } else {
                        // With other summaries remaining, focus is cleared and the code waits 100
                        // ms. It then scrolls the heading into view and focuses it before
                        // notifying the parent. SummaryItem has already done a similar clear, wait
                        // and focus step before calling this lambda.
                        focusManager.clearFocus()
                        delay(100)
                        boxRef.bringIntoView()
                        focusRef.requestFocus()
                        onSummaryRemoved.invoke(item)
                    }
                },
                focusRequester = focusRef
            )
        }

    }
}

/**
 * Draws nothing when summaryString is null or blank, even if the item passed the hasSummary filter
 * in Summary.
 */
@Composable
private fun SummaryItem(
    data: MetaData,
    category: LogPageColorCategory,
    onSummaryRemoved: suspend (item: MetaData) -> Unit,
    focusRequester: FocusRequester
) {
    val summaryString: String? = data.summaryString
    if (summaryString.isNullOrBlank()) {
        return
    }

    // State to track visibility of the box
    var alpha by remember { mutableFloatStateOf(1f) }
    // The fade coroutine is tied to this item's composition and is cancelled if the item leaves
    // composition partway through.
    val scope = rememberCoroutineScope()

    // Set up the animation
    val fadeOutAnimation = remember { Animatable(1f) }
    val resources = LocalContext.current.resources
    val focusManager = LocalFocusManager.current

    // When the delete button is clicked the item fades out
    // and the removal callback is invoked up the composition tree.
    val fadeOutAndRemove: () -> Unit = {
        scope.launch {
            // start animation
            fadeOutAnimation.animateTo(
                targetValue = 0f,
                animationSpec = tween(300)
            ) { alpha = value }

            // reset the animation value and the alpha to 1f
            fadeOutAnimation.snapTo(1f)
            // Both the animatable and alpha are set back to 1 before the callback runs. This way
            // the remembered state is not left at zero opacity while the parent removes the item.
            alpha = 1f
            // clear focus and move it back to the summary title
            focusManager.clearFocus()
            delay(100)
            // This requester belongs to the heading in Summary, not to this item.
            focusRequester.requestFocus()
            // notify that the item was removed
            onSummaryRemoved(data)
        }
    }

    // The alpha in graphicsLayer drives the fade of the whole box. Background, border and clip all
    // use the same itemShape so that their edges line up.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .graphicsLayer(alpha = alpha)
            .fillMaxWidth()
            .padding(bottom = AppDimens.itemSpacing)
            .background(category.accentLight, shape = AppShapes.itemShape)
            .border(AppDimens.borderWidth, category.icon, shape = AppShapes.itemShape)
            .clip(AppShapes.itemShape)
            .fillMaxHeight()
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.heightIn(min = AppDimens.itemMinHeight)
        ) {
            Text(
                modifier = Modifier
                    .padding(horizontal = AppDimens.textPadding)
                    .weight(1f),
                text = summaryString,
                color = category.text,
                fontSize = AppDimens.bodyTextSize,
                fontWeight = FontWeight.SemiBold,
            )

            // The button carries the spoken description built from the summary text. The icon
            // inside has no description of its own, so the button is announced only once.
            TextButton(
                modifier = Modifier
                    .semantics(mergeDescendants = false) {
                        describeSummaryProperties(resources, summaryString)
                    },
                onClick = fadeOutAndRemove
            ) {
                // The remove icon is tinted with the category's dark accent.
                buildRemoveIcon(category)
            }
        }
    }
}

/**
 * The RowScope receiver only limits where this can be called; the body uses nothing from it.
 */
@Composable
private fun RowScope.buildRemoveIcon(category: LogPageColorCategory) {
    val modifier: Modifier = Modifier.size(AppDimens.iconSize)
    val painterResource: Painter = painterResource(R.drawable.close2)
    val contentDescription: String? = null
    val tint: Color = category.accentDark

    Icon(
        painter = painterResource,
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint,
    )
}

/**
 * The receiver is a count of minutes. For example, 135 gives 2 hours and a remaining 15 minutes,
 * and each part goes through its own plural resource. The result is formatted with the application
 * locale, with the placeholder placed first when it is non-empty. This function is composable
 * because pluralStringResource must be read during composition.
 */
@Composable
fun Int.createDurationSummaryString(placeholder: String? = null): String {
    val hours = TimeUnit.MINUTES.toHours(this.toLong()).toInt()
    val minutes = this % 60 // This gives you the remaining minutes after the hours are subtracted
    val minutesString = pluralStringResource(R.plurals.time_duration_minutes, minutes, minutes)
    val hoursString = pluralStringResource(R.plurals.time_duration_hours, hours, hours)
    return if (placeholder.isNullOrEmpty()) {
        "%s %s".format(BaseApplication.getInstance().locale, hoursString, minutesString)
    } else {
        "%s %s %s".format(BaseApplication.getInstance().locale, placeholder, hoursString, minutesString)
    }
}

/**
 * Fills the item key of the summary_item string with the summary text. The resource pattern has to
 * contain that key for Phrase to format it.
 */
private fun Resources.describeSummary(summaryString: String): String {
    return Phrase.from(this, R.string.summary_item).put("item", summaryString).format().toString()
}

/**
 * Sets the text built by describeSummary as the node's content description.
 */
private fun SemanticsPropertyReceiver.describeSummaryProperties(resources: Resources, summaryString: String) {
    this.contentDescription = resources.describeSummary(summaryString)
}
