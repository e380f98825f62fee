/*
 * Draws the header of a timeline entry as a clickable column: an optional uppercase banner, an
 * optional author line, then a row holding a round icon next to a title and subtitle. Every color
 * comes from the TimelineColorCategory carried by the HeaderUiModel, and the private Icon,
 * MilestoneBanner and Title composables receive it from TimelineHeader. When isAuthor is true, a
 * background image is drawn behind the row and sized to the row's own height, which the row
 * measures after layout and writes back into remembered state. The icon, banner and row clear
 * their semantics, so accessibility services do not read them.
 */
package com.britezo.ovia.timeline.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.uimodel.parts.HeaderUiModel
import icons.MilestoneIconMapper
import java.util.Locale
import res.Drawables
import res.Strings
import strings.hasText

/**
 * Draws a circle of fixed size in the category's icon background color, with either the raw text
 * or a drawable resolved from that text centered inside it.
 */
@Composable
private fun Icon(text: String, category: TimelineColorCategory) {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .size(AppDimens.iconBackgroundSize())
            .background(category.iconBackgroundColor, shape = CircleShape)
            .clearAndSetSemantics { },
        contentAlignment = Alignment.Center
    ) {
        // The text is drawn as-is only when toIntOrNull returns non-null and the category is
        // GENERAL; every other case goes through IconMapper.
        if (text.toIntOrNull() != null && category == TimelineColorCategory.GENERAL) {
            Text(
                text = text,
                fontSize = AppDimens.iconTextSize(),
                color = category.iconColor
            )
        } else {
            // For example, "3" with a category other than GENERAL reaches this branch, so the
            // mapper receives "3" rather than the number being drawn as text.
            val mappedIconId = MilestoneIconMapper.getInstance().getIconResource(text)
            Icon(
                painterResource(id = mappedIconId),
                contentDescription = null,
                tint = category.iconColor,
                modifier = Modifier.size(AppDimens.iconSize())
            )
        }
    }
}

@Composable
private fun MilestoneBanner(isAuthor: Boolean, category: TimelineColorCategory) {
    // When isAuthor is false nothing is composed, so the banner takes up no space at all.
    if (isAuthor) {
        val context = LocalContext.current
        // Locale.ROOT keeps the uppercasing the same on every device locale instead of following
        // locale-specific casing rules.
        Text(
            text = stringResource(Strings.milestoneBanner).uppercase(Locale.ROOT),
            color = category.authorTextColor,
            style = BrandedThemeAccessor.typography.label.small,
            modifier = Modifier
                .fillMaxWidth()
                .background(color = category.authorBackgroundColor)
                .padding(horizontal = AppDimens.contentPadding(), vertical = AppDimens.bannerVerticalPadding())
                .clearAndSetSemantics { }
        )
    }
}

/**
 * Lays out the banner, author line and icon row top to bottom. subtitleOverride replaces the
 * model's subtitle, and onClick is called on tap.
 */
@Composable
fun TimelineHeader(
    model: HeaderUiModel,
    modifier: Modifier = Modifier,
    subtitleOverride: String? = null,
    isAuthor: Boolean = false,
    source: MutableInteractionSource? = null,
    onClick: (() -> Unit)? = null
) {
    // The clickable modifier is always applied, even when onClick is null. Setting indication to
    // null draws no ripple, and the caller can pass its own interaction source to observe presses.
    Column(
        modifier = modifier.clickable(
            interactionSource = source,
            indication = null
        ) {
            onClick?.invoke()
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        MilestoneBanner(isAuthor = isAuthor, category = model.category)
        // The author line is composed only when hasText returns true for the name.
        if (model.authorName.hasText()) {
            Text(
                text = model.authorName.uppercase(Locale.ROOT),
                letterSpacing = AppDimens.authorLetterSpacing(),
                color = model.category.textColor,
                style = BrandedThemeAccessor.typography.label.medium,
                modifier = Modifier.padding(start = AppDimens.authorStartPadding(), top = AppDimens.contentPadding())
            )
        }
        Box(
            modifier = Modifier
        ) {
            val density = LocalDensity.current
            // The height starts at 0.dp, so on the first frame the background image has no height.
            // After the row reports its size, the state change recomposes the image at the row's
            // height.
            var measuredHeightDp by remember {
                mutableStateOf(0.dp)
            }
            // The background image takes the measured height of the header row
            if (isAuthor) {
                // The image is declared before the row inside the Box, so it is drawn underneath
                // the row.
                Image(
                    painterResource(Drawables.milestoneBackground),
                    contentDescription = null,
                    contentScale = ContentScale.Companion.FillBounds,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(measuredHeightDp)
                )
            }
            Row(
                modifier = Modifier
                    .onGloballyPositioned { coordinates ->
                        measuredHeightDp = with(density) {
                            // The height is converted from pixels to dp with the current density.
                            // For example, 300 px at a density of 2.5 gives 120.dp.
                            coordinates.size.height.toDp()
                        }
                    }
                    .clearAndSetSemantics { }
                    .fillMaxWidth()
                    .padding(
                        start = AppDimens.contentPadding(),
                        top = AppDimens.headerSpacing(),
                        end = AppDimens.contentPadding(),
                        bottom = AppDimens.headerBottomPadding()
                    ),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.headerSpacing()),
                verticalAlignment = Alignment.Top
            ) {
                // A null iconText becomes an empty string, which cannot parse as an integer, so it
                // always goes through the icon mapper.
                Icon(text = model.iconText.orEmpty(), category = model.category)

                // Any non-null override wins, including an empty string, which shows a blank
                // subtitle instead of the model's subtitle.
                Title(
                    title = model.title.orEmpty(),
                    subtitle = subtitleOverride ?: model.subtitle.orEmpty(),
                    category = model.category
                )
            }
        }
    }
}

/**
 * Stacks the title above the subtitle. Both Text elements are always composed, even when a string
 * is empty.
 */
@Composable
private fun Title(title: String, subtitle: String, category: TimelineColorCategory) {
    val context = LocalContext.current
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            style = BrandedThemeAccessor.typography.titleMedium,
            color = category.titleColor
        )
        Text(
            text = subtitle,
            style = BrandedThemeAccessor.typography.label.small,
            color = category.subtitleColor
        )
    }
}
