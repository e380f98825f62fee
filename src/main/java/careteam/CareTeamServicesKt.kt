/*
 * Builds a care-team section as one vertical column: a heading, a body paragraph, a horizontally
 * scrolling row of content tiles and a closing link. Strings come from resources, and
 * PhraseBuilder fills their named placeholders using the current Android context. Clicks are
 * handed to the caller: a tile click passes that tile to onTileClick, and the link click calls
 * onAction. Both callbacks do nothing by default.
 */
package careteam

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import bc.Strings
import com.dordevan.branding.theme.AppDimens
import com.dordevan.health.model.ContentTile
import phrase.PhraseBuilder
import kotlinx.collections.immutable.ImmutableList as OptionList

@Composable
fun CareTeamServices(
    contentTiles: OptionList<ContentTile>,
    onTileClick: (ContentTile) -> Unit = {},
    onAction: () -> Unit = {},
) {
    // The context is read once here, in composable scope, and then reused for string formatting,
    // for the app label lookup and inside the row's item lambdas.
    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Subheading(
            text = stringResource(Strings.careTeamTitle),
            modifier = Modifier.padding(
                start = AppDimens.horizontalPadding,
                top = AppDimens.topPadding,
                end = AppDimens.horizontalPadding,
                bottom = AppDimens.bottomPadding,
            ),
        )
        // The app_name placeholder gets the label that the package manager reports for this
        // application, so the text follows the installed app's name.
        BodyText(
            text = PhraseBuilder.of(context, Strings.careTeamBody)
                .withString("app_name", context.applicationInfo.loadLabel(context.packageManager).toString())
                .build()
                .toString(),
            modifier = Modifier.padding(
                start = AppDimens.horizontalPadding,
                top = 0.dp,
                end = AppDimens.horizontalPadding,
                bottom = AppDimens.sectionSpacing,
            ),
        )

        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(
                horizontal = AppDimens.horizontalPadding,
                vertical = 0.dp,
            ),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
        ) {
            // Each tile becomes its own lazy item, so the row composes only the tiles that are on
            // screen.
            contentTiles.forEachIndexed { index, tile ->
                item {
                    // The content description gives the tile's one-based position and the total
                    // count; with three tiles, the second gets page_count 2 and page_total 3.
                    HorizontalListItem(
                        text = tile.title,
                        contentDesc = PhraseBuilder.of(context, Strings.articleLabel)
                            .withString("article_name", tile.title)
                            .withInt("page_count", index + 1)
                            .withInt("page_total", contentTiles.size)
                            .build()
                            .toString(),
                        image = tile.imageUrl,
                        onClick = { onTileClick(tile) },
                    )
                }
            }
        }
        // Its bottom padding reuses topPadding, so the section ends with the same gap that opens
        // it above the heading.
        LinkText(
            textRes = Strings.linkLabel,
            contentDescriptionRes = Strings.linkUrl,
            modifier = Modifier.padding(
                start = AppDimens.horizontalPadding,
                top = AppDimens.itemSpacing,
                end = AppDimens.horizontalPadding,
                bottom = AppDimens.topPadding,
            ),
            onClick = onAction,
        )
    }
}
