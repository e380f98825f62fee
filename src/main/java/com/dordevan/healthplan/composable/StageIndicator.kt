/*
 * Draws a stage header for a multi-step flow: a small square spacer, a colored panel with a
 * headline and subtitle picked from the stage number and the home-visit flag, and then a row of
 * progress dots. StageIndicator passes only the stage number to StageHeader. StageHeader chooses
 * the strings and hands the same number to ProgressStageBar, which fills dots by comparing it with
 * 2 and 3. Stage numbers outside 1 to 3 get the default headline and subtitle and leave the middle
 * and last dots unfilled.
 */
package com.dordevan.healthplan.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.healthplan.HealthPlanStyleIds
import com.dordevan.healthplan.LandingImages

/**
 * The opt-in is required because invisibleToUser, used on the headline, is an experimental
 * semantics API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun StageHeader(stageNumber: Int = 1, isHomeVisit: Boolean = false) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Modifier.size sets both width and height, so this is a strokeWidth-sized square in
        // color11 above the panel, not a full-width line.
        Spacer(modifier = Modifier
            .size(AppDimens.strokeWidth())
            .background(ThemeColors.getColor11()))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(ThemeColors.getColor18())
                .padding(
                    start = AppDimens.iconSize(),
                    top = AppDimens.topPadding(),
                    end = AppDimens.horizontalPadding(),
                    bottom = AppDimens.verticalPadding()
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only stage 2 lowercases its text. At stage 3 the flag switches to the home-visit
            // headline, so stage 3 with isHomeVisit false shows the same stageHeadline as stage 1.
            val headlined = when(stageNumber) {
                1 -> stringResource(HealthPlanStyleIds.stageHeadline)
                2 -> stringResource(HealthPlanStyleIds.stageTwoHeadline).lowercase()
                3 -> if(isHomeVisit) stringResource(HealthPlanStyleIds.homeVisitHeadline) else stringResource(HealthPlanStyleIds.stageHeadline)
                else -> stringResource(HealthPlanStyleIds.stageHeadline)
            }
            // Stage 3 alone has its own subtitle, again split by isHomeVisit; stages 1, 2 and any
            // other number share stageSubtitle.
            val submitText = if(stageNumber == 3) {
                if(isHomeVisit) stringResource(HealthPlanStyleIds.homeVisitSubtitle) else stringResource(HealthPlanStyleIds.stageThreeSubtitle)
            } else {
                stringResource(HealthPlanStyleIds.stageSubtitle)
            }
            // The headline is hidden from accessibility services, so a screen reader reads the
            // subtitle and the progress bar's description instead.
            Text(
                modifier = Modifier.semantics { invisibleToUser() },
                text = headlined,
                style = TextStyle(
                    color = ThemeColors.getColor105(),
                    fontSize = AppDimens.headlineTextSize(),
                    fontFamily = AppTypography.headlineFontFamily()
                )
            )
            Text(
                modifier = Modifier.padding(top = AppDimens.smallSpacing()),
                text = submitText,
                style = TextStyle(
                    color = ThemeColors.getColor105(),
                    fontSize = AppDimens.titleTextSize(),
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppTypography.titleFontFamily()
                )
            )
        }
        // Only the stage number reaches the bar, so isHomeVisit changes the text but never the
        // dots.
        ProgressStageBar(stageNumber)
    }
}

// Three dots on a line; the middle dot is filled from stage 2, the last one at stage 3.
@Composable
private fun ProgressStageBar(stageNumber: Int) {
    // The stage number fills the format argument of the description string, so stage 2 is
    // announced with the number 2 in it.
    val stringStageBar = stringResource(HealthPlanStyleIds.stageProgressDescription, stageNumber)
    Box(modifier = Modifier
        .background(ThemeColors.getColor11())
        .padding(horizontal = AppDimens.horizontalPadding(), vertical = AppDimens.verticalPadding())
        .semantics {
            // The whole bar is announced as this one description; the end icon adds nothing
            // because its contentDescription is null.
            contentDescription = stringStageBar
        }, contentAlignment = Alignment.Center) {
        // Box draws its children in order, so this centered divider is painted first and the dots
        // are drawn over it.
        Divider(color = ThemeColors.getColor18())
        // The first dot is filled at every stage number.
        Box(modifier = Modifier
            .align(Alignment.CenterStart)
            .size(AppDimens.iconSize())
            .clip(CircleShape)
            .background(ThemeColors.getColor18()))
        val middleDotModifier = Modifier
            .align(Alignment.Center)
            .size(AppDimens.iconSize())
            .clip(CircleShape)
        // An unfilled dot is a circle with a color18 outline and a color105 fill; for example,
        // stage 1 draws this one outlined.
        Box(modifier = if(stageNumber == 2 || stageNumber == 3) middleDotModifier.background(ThemeColors.getColor18()) else middleDotModifier.border(
            width = AppDimens.strokeWidth(),
            color = ThemeColors.getColor18(),
            shape = CircleShape
        ).background(ThemeColors.getColor105()))
        val lastDotModifier = Modifier
            .align(Alignment.CenterEnd)
            .size(AppDimens.iconSize())
            .clip(CircleShape)
        // Unlike the middle dot, the last one is filled only when the stage number is exactly 3.
        Box(modifier = if(stageNumber == 3) lastDotModifier.background(ThemeColors.getColor18()) else lastDotModifier.border(
            width = AppDimens.strokeWidth(),
            color = ThemeColors.getColor18(),
            shape = CircleShape
        ).background(ThemeColors.getColor105())
        )
        // The end icon sits at the top end, tinted color105 at stage 3 and color18 at every other
        // stage.
        Icon(
            painter = painterResource(LandingImages.progressEndIcon),
            contentDescription = null,
            modifier = Modifier.align(Alignment.TopEnd),
            tint = if(stageNumber == 3) ThemeColors.getColor105() else ThemeColors.getColor18(),
        )
    }
}

/**
 * The stage header as the health plan screen calls it. isSubmitting does not change the header:
 * the stage being sent stays shown.
 */
@Composable
fun StageIndicator(stage: Int, isSubmitting: Boolean = false) = StageHeader(stageNumber = stage)
