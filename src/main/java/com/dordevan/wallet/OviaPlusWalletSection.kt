/*
 * Renders a wallet card for a coverage in Jetpack Compose, picking one of three layouts from the
 * Coverage flags. OviaWallet is the entry point: it routes either to Locked, a card topped by a
 * lock badge with an illustration and buttons, or to Unlocked, which lists each fund through Fund.
 * Fund formats amounts as US dollars and feeds the same figures to the visible text, to one spoken
 * description and to a progress bar computed by fundProgress. Callbacks given to OviaWallet pass
 * straight down to the buttons, so navigation stays with the caller.
 */
package com.dordevan.wallet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.InverseButtonSmall
import com.dordevan.branding.theme.views.PrimaryButtonSmall
import benefits.ui.Coverage
import benefits.ui.FundsOption
import kotlinx.collections.immutable.ImmutableList as OptionList
import java.text.NumberFormat
import java.util.Currency

/**
 * Picks exactly one layout. Branches are tested in order, so isActive wins even when isDetailsOpen
 * is also true, and Unlocked appears only when both are false. In that case isCovered decides
 * whether the enroll button shows. The modifier is applied to whichever layout is chosen.
 */
@Composable
fun OviaWallet(
    uiModel: Coverage,
    showFundEnrollmentPage: () -> Unit,
    onManageFundsClick: () -> Unit,
    onCoverageClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    when {
        // In the active state the coverage callback is wired to Locked's second button, which
        // Locked draws only because buttonText is supplied here.
        uiModel.isActive -> Locked(
            icon = R.drawable.icon_active,
            title = R.string.active_title,
            body = R.string.active_body,
            modifier = modifier,
            buttonText = R.string.active_button,
            onAction = showFundEnrollmentPage,
            onSecondary = onCoverageClicked
        )

        // No buttonText is passed, so Locked draws no secondary button here and
        // onCoverageClicked is never reachable in this state.
        uiModel.isDetailsOpen -> Locked(
            icon = R.drawable.icon_details,
            title = R.string.details_title,
            body = R.string.details_body,
            modifier = modifier,
            subtitle = R.string.details_subtitle,
            onAction = showFundEnrollmentPage
        )

        else -> Unlocked(
            modifier = modifier,
            funds = uiModel.funds,
            onFundEnrollment = showFundEnrollmentPage,
            onManageFunds = onManageFundsClick,
            showEnrollmentButton = uiModel.isCovered
        )
    }
}


/**
 * Draws the unlocked wallet: a surface-coloured box with two decorative corner images behind a
 * column of headings, one card per fund and the action buttons. A null or empty funds list yields
 * no fund cards. The manage button is always shown, while the enroll button depends on
 * showEnrollmentButton.
 */
@Composable
private fun Unlocked(
    funds: OptionList<FundsOption>?,
    modifier: Modifier = Modifier,
    showEnrollmentButton: Boolean = true,
    onFundEnrollment: () -> Unit = {},
    onManageFunds: () -> Unit = {},
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(ThemeColors.surface()),
    ) {
        // Both images are drawn before the Column, so they sit under the content. Null
        // descriptions keep them out of accessibility.
        Image(
            painter = painterResource(R.drawable.background_top),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd),
        )
        Image(
            painter = painterResource(R.drawable.background_bottom),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomStart),
        )
        // The Column sets no horizontalAlignment, so children sit at the start unless they call
        // align themselves, as the title and caption row do.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = AppDimens.spacingMedium(),
                    top = AppDimens.spacing16(),
                    end = AppDimens.spacingMedium()
                ),
        ) {
            Text(
                text = stringResource(id = R.string.unlocked_title),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .semantics(mergeDescendants = false) {
                        // The title stays on screen but is hidden from accessibility services.
                        invisibleToUser()
                    },
                color = ThemeColors.textPrimary(),
                fontSize = AppDimens.textLarge(),
                fontFamily = AppTypography.fontFamily(),
            )
            val fundsText = stringResource(R.string.unlocked_subtitle)
            // clearAndSetSemantics drops the semantics of the caption and the divider image,
            // including the image's own description, and exposes only fundsText, so the row is
            // announced as one phrase.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = AppDimens.spacing8())
                    .clearAndSetSemantics {
                        contentDescription = fundsText
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.unlocked_caption),
                    color = ThemeColors.textPrimary(),
                    fontSize = AppDimens.textSmall(),

                    )
                Image(
                    painter = painterResource(R.drawable.divider),
                    contentDescription = stringResource(R.string.unlocked_divider),
                    modifier = Modifier
                        .padding(start = AppDimens.spacing4()),
                )
            }
            Text(
                text = stringResource(id = R.string.unlocked_balance),
                modifier = Modifier
                    .padding(top = AppDimens.spacing12())
                    .semantics(mergeDescendants = false) {
                        invisibleToUser()
                    },
                color = ThemeColors.textPrimary(),
                fontSize = AppDimens.textMedium(),
                fontWeight = FontWeight.Medium,
                )

            // Each fund becomes its own card; a null list skips the loop.
            funds?.forEach {
                Fund(fund = it)
            }

            // The button takes 55 percent of the column width and stays start-aligned, like the
            // balance text above it.
            PrimaryButtonSmall(
                text = stringResource(id = R.string.manage_funds),
                onClick = { onManageFunds() },
                modifier = Modifier
                    .fillMaxWidth(0.55f)
                    .padding(top = AppDimens.spacing12())
            )

            if (showEnrollmentButton) {
                InverseButtonSmall(
                    text = stringResource(id = R.string.enroll),
                    modifier = Modifier
                        .fillMaxWidth(0.55f)
                        .padding(top = AppDimens.spacingMedium()),
                    color = ThemeColors.accent(),
                    onClick = { onFundEnrollment() }
                )
            }
            // Leaves a gap below the last button so it does not touch the box's bottom edge.
            Spacer(
                modifier = Modifier
                    .height(AppDimens.spacing12())
            )
        }
    }
}

/**
 * Shows one fund as a rounded card with its label, a "limit / amount" line, the remaining figure
 * and a progress bar. For limit 25 and amount 100 in a US locale, the line reads $25.00 / $100.00,
 * remaining is amount minus limit, $75.00, and the bar is a quarter full.
 */
@Composable
private fun Fund(fund: FundsOption) {
    // The number style comes from the default locale, while the currency is fixed to US dollars.
    // maximumFractionDigits caps the output at two decimal places.
    val currencyFormatter = NumberFormat.getCurrencyInstance().apply {
        maximumFractionDigits = 2
        currency = Currency.getInstance("USD")
    }

    val formattedLimit = currencyFormatter.format(fund.limit)
    val formattedAmount = currencyFormatter.format(fund.amount)
    // Remaining is amount minus limit, so it goes negative when limit exceeds amount, and the
    // formatter then prints a negative currency value.
    val formattedRemaining = currencyFormatter.format(fund.amount - fund.limit)

    // The same formatted values feed the spoken description, so screen readers hear the figures
    // the card shows.
    val description = stringResource(
        R.string.fund_description,
        fund.label,
        formattedLimit,
        formattedAmount,
        formattedRemaining
    )

    // Modifier order matters here. The top padding comes before the background, so that gap lies
    // outside the card, and the last padding insets the content inside the rounded shape.
    // clearAndSetSemantics turns the whole card into one accessibility node carrying the
    // description.
    Column(
        modifier = Modifier
            .clearAndSetSemantics {
                contentDescription = description
            }
            .fillMaxWidth()
            .padding(top = AppDimens.spacing8())
            .background(ThemeColors.cardBackground(), shape = RoundedCornerShape(10.dp))
            .clip(RoundedCornerShape(10.dp))
            .padding(horizontal = AppDimens.spacing8(), vertical = AppDimens.spacingMedium())
    ) {
        Text(
            text = fund.label,
            fontSize = AppDimens.textMedium(),
            fontWeight = FontWeight.Medium
        )
        Row(
            modifier = Modifier.padding(AppDimens.rowPadding())
        ) {
            Text(
                text = "$formattedLimit / $formattedAmount",
                modifier = Modifier.padding(top = AppDimens.textTopPadding()),
                color = ThemeColors.textPrimary(),
                fontSize = AppDimens.textMedium(),
                fontWeight = FontWeight.Medium,
            )
            // The weighted spacer takes all free width and pushes the remaining text to the end of
            // the row.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = stringResource(R.string.fund_remaining, formattedRemaining),
                modifier = Modifier.padding(top = AppDimens.textTopPadding()),
                color = ThemeColors.textPrimary(),
                fontSize = AppDimens.textMedium(),
                fontWeight = FontWeight.Medium,
            )
        }

        // The indicator reads this lambda when it draws, getting limit divided by amount from
        // fundProgress.
        LinearProgressIndicator(
            progress = { fundProgress(fund) },
            modifier = Modifier
                .fillMaxWidth()
                .height(AppDimens.progressHeight())
                .clip(RoundedCornerShape(10.dp)),
            color = ThemeColors.textPrimary(),
            trackColor = ThemeColors.accent()
        )
    }
}

/**
 * Returns limit as a fraction of amount; for example 30 / 120 gives 0.25. The result is not
 * clamped here, so a value outside 0 to 1 passes straight to the indicator.
 */
private fun fundProgress(fund: FundsOption): Float {
    return fund.limit / fund.amount
}


/**
 * Draws a locked card: a round lock badge overlapping the top edge of an accent-coloured panel.
 * The panel holds a fixed heading, an illustration on a circular backdrop, the title, an optional
 * subtitle and the buttons. The body string becomes the primary button's label, and the second
 * button appears only when buttonText is non-null.
 */
@Composable
private fun Locked(
    @DrawableRes icon: Int,
    @StringRes title: Int,
    @StringRes body: Int,
    modifier: Modifier = Modifier,
    @StringRes subtitle: Int? = null,
    @StringRes buttonText: Int? = null,
    onAction: () -> Unit = {},
    onSecondary: (() -> Unit)? = null,
) {
    // Read once so that the badge and the spacer that offsets the panel use the same size.
    val iconSize = AppDimens.iconLarge()
    // TopCenter puts the badge at the horizontal centre of the top edge, where the panel's offset
    // makes it overlap.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter
    ) {
        // Round lock badge drawn above the card
        Box(
            modifier = Modifier
                .size(iconSize)
                .clip(CircleShape)
                .background(ThemeColors.textPrimary())
                .zIndex(1f),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.lock),
                contentDescription = null,
                modifier = Modifier
                    .size(AppDimens.spacing16()),
                tint = ThemeColors.cardBackground()
            )
        }
        Column {
            // Pushing the panel down by half the badge height makes the badge straddle the panel's
            // top edge. The zIndex on the badge keeps it above the panel, which is drawn later.
            Spacer(modifier = Modifier.height(iconSize / 2))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(ThemeColors.accent())
                    .padding(
                        top = AppDimens.sectionPadding(),
                        bottom = AppDimens.spacing8()
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.locked_title),
                    modifier = Modifier
                        .semantics(mergeDescendants = false) {
                            // The fixed heading stays visible but is hidden from accessibility
                            // services.
                            invisibleToUser()
                        },
                    color = ThemeColors.textPrimary(),
                    fontSize = AppDimens.textTitle(),
                    fontFamily = AppTypography.fontFamily(),
                )
                Box(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.badgePadding(),
                            top = AppDimens.spacing12(),
                            end = AppDimens.badgePadding()
                        ),
                    contentAlignment = Alignment.TopCenter
                ) {
                    // This circle is square and sized by the available width. It is drawn first,
                    // so the illustration and title in the next Column sit on top of it, and the
                    // box is at least as tall as it is wide.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(CircleShape)
                            .background(ThemeColors.cardBackground())
                    )
                    Column(
                        modifier = Modifier
                            .padding(horizontal = AppDimens.spacing12()),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(icon),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(
                                    top = AppDimens.illustrationTopPadding(),
                                    bottom = AppDimens.spacingMedium()
                                )
                                .size(AppDimens.illustrationSize())
                        )
                        Text(
                            text = stringResource(id = title),
                            modifier = Modifier.padding(top = AppDimens.spacing4()),
                            fontSize = AppDimens.textMedium(),
                            textAlign = TextAlign.Center,
                        )
                    }
                }
                // Within this file, only the details state passes a subtitle.
                if (subtitle != null) {
                    Text(
                        text = stringResource(id = subtitle),
                        modifier = Modifier.padding(
                            start = AppDimens.sectionPadding(),
                            top = AppDimens.spacing8(),
                            end = AppDimens.sectionPadding()
                        ),
                        fontSize = AppDimens.textMedium(),
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    )
                }

                // The primary button shows the body string and runs onAction.
                PrimaryButtonSmall(
                    text = stringResource(id = body),
                    onClick = { onAction() },
                    modifier = Modifier
                        .padding(
                            top = AppDimens.spacing12(),
                            bottom = AppDimens.spacingMedium()
                        )
                        .fillMaxWidth(0.65f)
                )
                // onSecondary can be null even when this button is shown; in that case the click
                // does nothing.
                if (buttonText != null) {
                    InverseButtonSmall(
                        text = stringResource(id = buttonText),
                        modifier = Modifier
                            .padding(bottom = AppDimens.spacing8())
                            .fillMaxWidth(0.65f),
                        color = ThemeColors.secondaryAccent(),
                        onClick = {
                            onSecondary?.invoke()
                        },
                    )
                }
            }
        }
    }
}
