package careteam

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors

/**
 * A composable function that displays a piece of body text on the screen.
 *
 * This composable is responsible for rendering the body content with styled text that utilizes
 * predefined font family and sizes from the app's typography settings.
 *
 * @param text The text to be displayed in the body of the layout.
 * @param modifier The modifier to be applied on the layout (optional).
 * @param color The color of the text (optional).
 *
 * @see Text
 * @see Modifier
 * @see Color
 */
@Composable
fun BodyText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = ThemeColors.BodyText,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = AppDimens.BODY_FONT_SIZE,
        fontFamily = AppTypography.bodyFontFamily,
        lineHeight = AppDimens.BODY_LINE_HEIGHT
    )
}

/**
 * A composable function that displays a heading text on the screen.
 *
 * This composable is responsible for rendering a heading text with a fixed font size, font weight,
 * font family and alignment, and a customizable color.
 *
 * @param text The text to be displayed as the heading.
 * @param modifier The modifier to be applied to the text element (optional).
 * @param color The color of the heading text (optional).
 *
 * @see Text
 * @see Modifier
 * @see Color
 */
@Composable
fun Heading(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = ThemeColors.HeadingText,
) {
    // heading() lets screen-reader users jump between headings.
    Text(
        text = text,
        modifier = modifier
            .semantics { heading() },
        color = color,
        fontSize = AppDimens.HEADING_FONT_SIZE,
        fontWeight = FontWeight.Bold,
        fontFamily = AppTypography.headingFontFamily,
        textAlign = TextAlign.Center,
        lineHeight = AppDimens.HEADING_LINE_HEIGHT
    )
}

/**
 * A composable function that displays a subheading text on the screen.
 *
 * This composable is responsible for rendering a subheading with customizable parameters such as text,
 * modifier, and color. The subheading is laid out with a specific font weight and size, tailored to the
 * app's design standards.
 *
 * @param text The text to be displayed as the subheading.
 * @param modifier The modifier to be applied to the layout (optional).
 * @param color The color of the subheading text (optional).
 *
 * @see Text
 * @see Modifier
 * @see FontWeight
 * @see AppDimens
 * @see AppTypography
 */
@Composable
fun Subheading(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = ThemeColors.HeadingText,
) {
    Text(
        text = text,
        modifier = modifier
            .semantics { heading() },
        color = color,
        fontSize = AppDimens.SUBHEADING_FONT_SIZE,
        fontWeight = FontWeight.SemiBold,
        fontFamily = AppTypography.bodyFontFamily,
        lineHeight = AppDimens.HEADING_LINE_HEIGHT
    )
}

/**
 * A clickable card with an image and a caption, sized to 30% of the window width.
 */
@Composable
internal fun HorizontalListItem(
    text: String,
    contentDesc: String,
    image: String,
    onClick: () -> Unit,
) {
    // containerSize is in pixels, so it goes through the current density to become dp. For
    // example, 1080 px at density 2.625 gives about 411 dp, and the card is then about 123 dp.
    val density = LocalDensity.current
    val containerWidth = with(density) {
        LocalConfiguration.current.screenWidthDp.dp
    }
    val shape = RoundedCornerShape(AppDimens.CARD_CORNER_RADIUS)
    // size() sets width and height to the same value, so the card is always a square 30% of the
    // window wide.
    Card(
        modifier = Modifier
            .size(containerWidth * 0.3f)
            .clip(RoundedCornerShape(AppDimens.CARD_CORNER_RADIUS)),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = ThemeColors.CardContainer
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = AppDimens.DEFAULT_ELEVATION
        )
    ) {
        // Arguments are positional and follow the content's parameter order. Three of them are
        // Strings, so swapping them still compiles but shows the wrong text or image.
        HorizontalListItemContent(
            onClick,
            contentDesc,
            image,
            text
        )
    }
}

@Composable
private fun HorizontalListItemContent(
    onClick: () -> Unit,
    contentDesc: String,
    image: String,
    text: String,
) {
    // clearAndSetSemantics drops the image and caption semantics, so a screen reader announces
    // only contentDesc. It comes after clickable so the click action stays on the node.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                onClick = onClick
            )
            .clearAndSetSemantics { contentDescription = contentDesc },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // contentDescription is null because the card-level description already covers the image.
        // A 1.6 ratio on a 123 dp wide card gives an image about 77 dp tall, and Crop fills that
        // box.
        AsyncImage(
            model = image,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.6f)
                .clip(RoundedCornerShape(topStart = AppDimens.PADDING_SMALL, topEnd = AppDimens.PADDING_SMALL)),
            contentScale = ContentScale.Crop
        )
        // minLines and maxLines are both 2, so every caption reserves the same height and cards in
        // a row line up. With softWrap off, a second line only comes from an explicit line break,
        // and overflow ends in an ellipsis.
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth().padding(
                horizontal = AppDimens.HORIZONTAL_PADDING,
                vertical = AppDimens.PADDING_SMALL
            ),
            color = ThemeColors.BodyText,
            fontSize = AppDimens.BODY_FONT_SIZE,
            fontFamily = AppTypography.bodyFontFamily,
            textAlign = TextAlign.Center,
            lineHeight = AppDimens.BODY_LINE_HEIGHT,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 2,
            minLines = 2
        )
    }
}

@Composable
fun LinkText(
    @StringRes textRes: Int,
    @StringRes contentDescriptionRes: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    // The semantics lambda is not composable, so the description is read through the context
    // instead of stringResource. It replaces the visible text as the spoken label.
    Text(
        text = stringResource(textRes),
        modifier = modifier
            .clickable(onClick = onClick)
            .semantics { contentDescription = context.getString(contentDescriptionRes) },
        fontSize = AppDimens.BODY_FONT_SIZE,
        style = AppTypography.linkStyle
    )
}
