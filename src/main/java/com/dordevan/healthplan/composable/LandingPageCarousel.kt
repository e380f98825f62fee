/*
 * Shows a four-page, horizontally swiping carousel in which each page has a fixed-height
 * illustration and a centered heading and body text, drawn over a square, clipped background.
 * LandingCarousel opens the private Carousel on page 0. Carousel holds the pager state, the page
 * list and two requesters, and gives the focus requester both to the heading on each page and to
 * PagerIndicators. PagerIndicators also gets the bring-into-view requester, which is tied to a 1
 * dp Spacer above the pager. The count 4 is written in three places: the pager's count lambda, the
 * carouselPages list and the indicators' pageCount. All three must stay equal, or
 * carouselPages[page] goes out of bounds.
 */
package com.dordevan.healthplan.composable

import app.util.AccessibilityHelper
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandTheme
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.PagerIndicators
import com.dordevan.healthplan.HealthPlanStyleIds
import com.dordevan.healthplan.LandingImages
import shapes.IconDefaults

@Composable
fun LandingCarousel() {
    // Index 0 selects carouselPages[0] as the first visible page.
    Carousel(0)
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun Carousel(
    defaultPage: Int
) {
    // The trailing lambda supplies the page count, so pages are indexed 0 to 3, one for each entry
    // in carouselPages.
    val pagerState = rememberPagerState(
        initialPage = defaultPage
    ) { 4 }

    // The list is rebuilt on every recomposition, and its order is the page order: entry i is
    // shown for pager page i. contentDescriptionId is shown as the visible heading text, not used
    // as an image description.
    val carouselPages = listOf(
        CarouselPage(
            imageId = LandingImages.IMG_MOM,
            contentDescriptionId = HealthPlanStyleIds.landingCarouselTitle1,
            bodyId = HealthPlanStyleIds.landingCarouselBody1,
        ),
        CarouselPage(
            imageId = LandingImages.IMG_STROLLER,
            contentDescriptionId = HealthPlanStyleIds.landingCarouselTitle2,
            bodyId = HealthPlanStyleIds.landingCarouselBody2,
        ),
        CarouselPage(
            imageId = LandingImages.IMG_SYMPTOMS,
            contentDescriptionId = HealthPlanStyleIds.landingCarouselTitle3,
            bodyId = HealthPlanStyleIds.landingCarouselBody3,
        ),
        CarouselPage(
            imageId = LandingImages.IMG_WAITING,
            contentDescriptionId = HealthPlanStyleIds.landingCarouselTitle4,
            bodyId = HealthPlanStyleIds.landingCarouselBody4,
        )
    )
    // remember keeps one FocusRequester across recompositions, and the same instance is attached
    // to each composed page's heading and handed to PagerIndicators.
    val imageContentDescriptionRequestFocus = remember { FocusRequester() }
    // This is remembered as well, so the Spacer and PagerIndicators refer to the same requester; a
    // request scrolls the top of the carousel into view inside any scrollable parent.
    val imageContentDescriptionBringIntoViewRequester = remember { BringIntoViewRequester() }

    Column(
        modifier = Modifier
            .background(ThemeColors.cardBackground)
    ) {
        // Anchor for the pager indicators' bring-into-view requests
        Spacer(
            modifier = Modifier
                .size(1.dp)
                .bringIntoViewRequester(imageContentDescriptionBringIntoViewRequester)
        )
        // The lambda receives the index of the page being composed, and userScrollEnabled is
        // re-evaluated on recomposition from the current screen-reader state.
        HorizontalPager(
            state = pagerState,
            verticalAlignment = Alignment.Top,
            // Disable user scrolling when TalkBack is on
            userScrollEnabled = !AccessibilityHelper.isScreenReaderEnabled(LocalContext.current)
        ) { page ->
            Column(
                modifier = Modifier
                    .padding(horizontal = AppDimens.pageHorizontalPadding, vertical = AppDimens.defaultPadding)
            ) {
                // This Box stacks the square background and the page content, so the content draws
                // on top of the square.
                Box {
                    // fillMaxWidth with aspectRatio(1f) makes a square as wide as the page; for
                    // example, 320 dp wide gives 320 dp tall. It has no children and only paints
                    // the clipped background.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(IconDefaults.shape())
                            .background(ThemeColors.avatarBackground)
                    )
                    // The indexing assumes page is less than carouselPages.size, which is 4.
                    PagerContent(
                        carouselPages[page],
                        imageContentDescriptionRequestFocus
                    )
                }
            }
        }
        // pageCount repeats the literal 4 instead of reading it from pagerState, so it has to
        // change together with the pager's count lambda.
        PagerIndicators(
            modifier = Modifier.padding(
                bottom = AppDimens.defaultPadding
            ),
            pagerState = pagerState,
            pageCount = 4,
            focusRequester = imageContentDescriptionRequestFocus,
            bringIntoViewRequester = imageContentDescriptionBringIntoViewRequester
        )
    }
}

@Composable
private fun PagerContent(
    carouselPage: CarouselPage,
    imageContentDescriptionRequestFocus: FocusRequester
) {
    Column(
        modifier = Modifier
            .padding(horizontal = AppDimens.defaultPadding),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fixed 145 dp height, which includes the padding, and bottom-centered alignment line
        // up illustrations of different sizes on their bottom edge, so headings start at the same
        // height on every page.
        Box(
            modifier = Modifier
                .height(145.dp)
                .padding(
                    top = AppDimens.defaultPadding,
                    bottom = AppDimens.defaultPadding
                ),
            contentAlignment = Alignment.BottomCenter
        ) {
            // A null contentDescription makes screen readers skip the image; the heading below
            // carries the page's meaning.
            Image(
                painter = painterResource(carouselPage.imageId),
                contentDescription = null
            )
        }
        Text(
            modifier = Modifier
                .semantics {
                    // Marking the title as a heading lets screen-reader users jump to it with
                    // heading navigation.
                    heading()
                }
                // Receives the focus requested by the pager indicators
                .focusRequester(imageContentDescriptionRequestFocus)
                .focusable(),
            text = stringResource(carouselPage.contentDescriptionId),
            style = TextStyle(
                color = ThemeColors.onSurface,
                fontSize = AppDimens.titleFontSize,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppTypography.primaryFontFamily
            ),
            textAlign = TextAlign.Center
        )
        // The body uses the theme's regular body style and overrides only the font size.
        Text(
            modifier = Modifier
                .padding(top = AppDimens.textSpacing),
            text = stringResource(carouselPage.bodyId),
            style = BrandTheme.typography.body.regular.copy(fontSize = AppDimens.bodyFontSize),
            textAlign = TextAlign.Center
        )
    }
}
