/*
 * Renders one benefit as a sand-coloured rounded card row, with the model's remote image in a
 * white circle on the left and its title, description and an underlined link on the right. The
 * function holds no state: it reads only the passed model and string resources. Tapping the link
 * is the only interaction, and it simply invokes the caller's callback.
 */
package careteam

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextDecoration
import coil.compose.AsyncImage
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import models.BenefitModel
import res.Strings

@Composable
fun Benefit(model: BenefitModel, onViewCustomBenefitClicked: () -> Unit) {
    // The label is resolved here because stringResource is composable and cannot be called inside
    // the semantics lambda below, which is not a composable scope.
    val viewBenefitLabel = stringResource(Strings.benefitLinkDescription)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = AppDimens.pagePadding, end = AppDimens.pagePadding, bottom = AppDimens.sectionGap)
            .background(color = ThemeColors.sand, shape = RoundedCornerShape(AppDimens.cardCorner))
    ) {
        // Modifier order shapes the icon: outer padding places it, the white CircleShape
        // background then fills the fixed iconSize box, and the final iconPadding shrinks the
        // image inside that circle. A null contentDescription marks the image as decorative for
        // screen readers.
        AsyncImage(
            model = model.imageUrl,
            contentDescription = null,
            modifier = Modifier
                .padding(
                    start = AppDimens.cardInset,
                    top = AppDimens.iconTopPadding,
                    end = AppDimens.cardCorner,
                    bottom = AppDimens.iconBottomPadding
                )
                .background(color = ThemeColors.white, shape = CircleShape)
                .size(width = AppDimens.iconSize, height = AppDimens.iconSize)
                .padding(AppDimens.iconPadding),
            contentScale = ContentScale.Fit
        )
        // Inside the Row, fillMaxWidth lets this column take whatever width the icon leaves over.
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(top = AppDimens.cardCorner, end = AppDimens.cardInset, bottom = AppDimens.cardCorner)) {
            // Title and description come straight from the model, both in white over the sand
            // background.
            Subheading(text = model.title, color = ThemeColors.white)
            Text(
                text = model.description,
                modifier = Modifier.padding(top = AppDimens.descriptionTopPadding),
                color = ThemeColors.white,
                fontSize = AppDimens.bodyFontSize
            )
            // The visible link text and the spoken label are separate resources, so screen readers
            // hear viewBenefitLabel for this clickable text.
            Text(
                text = stringResource(Strings.benefitLinkText),
                modifier = Modifier
                    .padding(top = AppDimens.linkTopPadding)
                    .clickable(onClick = onViewCustomBenefitClicked)
                    .semantics {
                        contentDescription = viewBenefitLabel
                    },
                color = ThemeColors.white,
                fontSize = AppDimens.bodyFontSize,
                fontFamily = AppTypography.bodyFontFamily,
                textDecoration = TextDecoration.Underline
            )
        }
    }
}
