/*
 * Draws a timeline card's footer row from a FooterUiModel: icon action buttons, an overflow menu
 * for extra actions, a stretching clickable gap, an optional call-to-action label and optional
 * trailing content. TimelineFooter orders the model's actions and splits them into a visible list
 * and an overflow list, then passes both to Actions. Actions puts the overflow menu before the
 * icon buttons. Every action click goes back through onActionClick. OverFlowActions keeps its own
 * open or closed state.
 */
package com.britezo.ovia.timeline.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import res.Drawables
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.uimodel.parts.FooterUiModel
import icons.MilestoneIconMapper
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

@Composable
fun TimelineFooter(
    model: FooterUiModel,
    onActionClick: (CardAction) -> Unit,
    modifier: Modifier = Modifier,
    source: MutableInteractionSource? = null,
    onFooterClick: (() -> Unit)? = null,
    onCtaClick: (() -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    // clearAndSetSemantics with an empty block removes the semantics of every child, so
    // accessibility services get nothing from the buttons, the menu or the CTA inside this row.
    Row(modifier = modifier.clearAndSetSemantics {}, verticalAlignment = Alignment.CenterVertically) {
        val context = LocalContext.current

        // Put icon less actions to the last
        val originActions = model.actions.sortedBy {
            // Sorting by a Boolean puts false before true, and sortedBy keeps equal items in
            // order. So actions with an icon keep their order and come first: [A(no icon), B, C]
            // becomes [B, C, A].
            it.icon.isEmpty()
        }

        // The count stays as given unless exactly one action would be left over. In that case it
        // grows by one, so that lone action shows directly instead of inside a menu. With 4
        // actions and visibleCount 3, 4-3=1, so all 4 show. With visibleCount 2, two actions go to
        // the overflow menu.
        val visibleActionsCount = model.visibleCount.takeIf {
            // handle case where only overflow action is present
            originActions.size - it != 1
        } ?: (model.visibleCount + 1)

        // take and drop split the list at the same index, so each action lands in exactly one of
        // the two lists. If the count is larger than the list, overflow is empty.
        val visibleActions = originActions.take(visibleActionsCount).toImmutableList()
        val overFlowActions = originActions.drop(visibleActionsCount).toImmutableList()

        Actions(
            actions = visibleActions,
            overFlowActions = overFlowActions,
            onActionClick = onActionClick,
            color = model.category.actionsColor,
        )

        // The weighted spacer pushes the CTA and trailing content to the end. Taps on this gap
        // call onFooterClick through the caller's interaction source and show no ripple.
        Spacer(modifier = Modifier
            .weight(1f)
            .clickable(interactionSource = source, indication = null) {
                onFooterClick?.invoke()
            })

        // The CTA appears only when the model allows it, has text and a handler is given. The null
        // check lets ctaText pass to CtaButton as a String.
        if (model.hasCta && model.ctaText != null && onCtaClick != null) {
            CtaButton(
                text = model.ctaText,
                category = model.category,
                onClick = onCtaClick,
            )
        }

        trailingContent?.invoke()
    }
}

@Composable
private fun Actions(
    actions: ImmutableList<CardAction>,
    overFlowActions: ImmutableList<CardAction>,
    onActionClick: (CardAction) -> Unit,
    color: Color,
) {
    val context = LocalContext.current
    Row {
        // The overflow button is placed first, so it sits at the start of the row, before the
        // visible icons.
        if (overFlowActions.isNotEmpty()) {
            OverFlowActions(
                actions = overFlowActions,
                onActionClick = onActionClick,
                color = color,
            )
        }
        actions.forEach { action ->
            IconButton(onClick = { onActionClick(action) }) {
                Icon(
                    painter = painterResource(MilestoneIconMapper.getInstance().getIconResource(action.icon)),
                    contentDescription = null,
                    tint = action.getColorOrDefault(context),
                )
            }
        }
    }
}

@Composable
private fun CtaButton(
    text: String,
    category: TimelineColorCategory,
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    val textStyle = BrandedThemeAccessor.typography.button.buttonSmall
    // Modifier order matters here. The outer end padding falls outside the clickable area. The
    // shadow and background are drawn inside it, and the inner padding sets the text away from the
    // rounded background.
    Text(
        text = text,
        modifier = Modifier
            .padding(end = AppDimens.endSpacing())
            .clickable(role = Role.Button, onClick = onClick)
            .shadow(elevation = AppDimens.shadowElevation(), shape = RoundedCornerShape(AppDimens.cornerRadius()))
            .background(
                color = category.buttonBackgroundColor,
                shape = RoundedCornerShape(AppDimens.cornerRadius())
            )
            .padding(horizontal = AppDimens.horizontalPadding(), vertical = AppDimens.verticalPadding()),
        color = category.buttonTextColor,
        style = textStyle
    )
}

@Composable
private fun OverFlowActions(
    actions: ImmutableList<CardAction>,
    onActionClick: (CardAction) -> Unit,
    color: Color,
) {
    // remember keeps the menu state across recompositions, separately for each footer.
    var isMenuExpanded by remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        IconButton(onClick = { isMenuExpanded = !isMenuExpanded }) {
            Icon(
                painter = painterResource(Drawables.moreIcon),
                contentDescription = null,
                tint = color
            )
        }

        DropdownMenu(
            expanded = isMenuExpanded,
            onDismissRequest = { isMenuExpanded = false },
            modifier = Modifier.widthIn(min = 200.dp),
        ) {
            actions.forEach { action ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = action.title,
                            style = BrandedThemeAccessor.typography.text.smallText,
                        )
                    },
                    onClick = {
                        onActionClick(action)
                        isMenuExpanded = false
                    }
                )
            }
        }
    }
}
