/*
 * Adds the My Benefits section to a lazy list as four items: a heading, an optional custom benefit
 * card, an optional wallet coverage card, and a column that holds sponsor text, a horizontal row
 * of content tiles and a view-all link. Everything shown comes from one BenefitsUiModel. Every
 * user action goes back out through the callback parameters. The lowercase myBenefits wrapper
 * forwards its seven arguments by position, so its n-th argument becomes MyBenefits' n-th
 * parameter whatever the names.
 */
package careteam

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.dordevan.branding.theme.AppDimens
import com.dordevan.health.model.ContentTile
import com.dordevan.wallet.OviaWallet

import res.Strings
import benefits.BenefitsUiModel
import phrase.PhraseBuilder

/**
 * This is a LazyListScope extension, not a composable, so it must be called from a lazy list's
 * content lambda. Each item block below is composed on its own as it scrolls into view.
 */
internal fun LazyListScope.MyBenefits(
    showFundEnrollmentPage: () -> Unit,
    onManageFundsClick: () -> Unit,
    onWalletCoverageClicked: () -> Unit,
    onContentTileClick: (ContentTile) -> Unit,
    onViewAllBenefitsClick: () -> Unit,
    benefitsUiModel: BenefitsUiModel,
    onViewCustomBenefitClicked: () -> Unit
) {

    item { Heading(text = stringResource(Strings.SECTION_MY_BENEFITS)) }

    // The item is always added, even when the title is empty, so the section always has the same
    // item count; in that case it just composes nothing.
    item {
        // Only an exactly empty title hides the card; a title of spaces still shows it.
        if (benefitsUiModel.benefit.title.isNotEmpty()) {
            Benefit(
                benefitsUiModel.benefit,
                onViewCustomBenefitClicked
            )
        }
    }

    item {
        // run makes the non-null coverage the receiver, so this becomes the wallet's uiModel. When
        // coverage is null, neither the wallet nor its spacer is drawn.
        benefitsUiModel.coverage?.run {
            OviaWallet(
                uiModel = this,
                showFundEnrollmentPage = showFundEnrollmentPage,
                onManageFundsClick = onManageFundsClick,
                onCoverageClicked = onWalletCoverageClicked,
                modifier = Modifier
                    .fillMaxWidth()
            )
            // The spacer sits inside run, so the gap exists only when the wallet does.
            Spacer(modifier = Modifier.height(AppDimens.largeSpacing))
        }
    }

    item {
        // Context is read once here for PhraseBuilder, which formats resource strings through a
        // context rather than through stringResource.
        val context = LocalContext.current

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The sponsor_name placeholder in SPONSOR_MESSAGE is filled with the model's sponsor
            // name.
            Subheading(
                text = PhraseBuilder.from(context, Strings.SPONSOR_MESSAGE)
                    .put("sponsor_name", benefitsUiModel.sponsorName)
                    .build().toString(),
                modifier = Modifier.padding(
                    start = AppDimens.horizontalPadding,
                    end = AppDimens.horizontalPadding,
                    bottom = AppDimens.subheadingBottomPadding
                )
            )

            BodyText(
                text = stringResource(Strings.BODY),
                modifier = Modifier.padding(
                    start = AppDimens.horizontalPadding,
                    end = AppDimens.horizontalPadding,
                    bottom = AppDimens.bodyBottomPadding
                )
            )

            // This nested LazyRow scrolls horizontally on its own. contentPadding insets the first
            // and last tiles by the same horizontal padding as the text above.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = AppDimens.horizontalPadding),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.smallSpacing)
            ) {
                // Each tile becomes one item, in list order. The description counts from 1, so
                // with three tiles the second reads page 2 of 3. An empty list leaves the row
                // blank.
                benefitsUiModel.contentTiles.forEachIndexed { index: Int, contentTile: ContentTile ->
                    item {
                        HorizontalListItem(
                            text = contentTile.title,
                            contentDesc = PhraseBuilder.from(context, Strings.ARTICLE_PAGE_LABEL)
                                .putString("article_name", contentTile.title)
                                .putInt("page_count", index + 1)
                                .putInt("page_total", benefitsUiModel.contentTiles.size)
                                .build().toString(),
                            image = contentTile.imageUrl,
                            onClick = {
                                onContentTileClick.invoke(contentTile)
                            }
                        )
                    }
                }
            }

            // The link is shown however many tiles there are, including none.
            LinkText(
                textRes = Strings.VIEW_ALL_LABEL,
                contentDescriptionRes = Strings.VIEW_ALL_DESCRIPTION,
                modifier = Modifier.padding(
                    start = AppDimens.horizontalPadding,
                    top = AppDimens.smallSpacing,
                    end = AppDimens.horizontalPadding,
                    bottom = AppDimens.largeSpacing
                ),
                onClick = { onViewAllBenefitsClick.invoke() }
            )
        }
    }
}

/** MyBenefits under the name and argument names the benefits hub calls it by. */
internal fun LazyListScope.myBenefits(
    onEnrollFirstDollar: () -> Unit,
    onLoginCoverage: () -> Unit,
    onLoginFirstDollar: () -> Unit,
    onTileClick: (ContentTile) -> Unit,
    onViewAllClick: () -> Unit,
    coverageState: BenefitsUiModel,
    onWalletBalanceClick: () -> Unit
) = MyBenefits(
    onEnrollFirstDollar,
    onLoginCoverage,
    onLoginFirstDollar,
    onTileClick,
    onViewAllClick,
    coverageState,
    onWalletBalanceClick
)
