/*
 * Shows a centred sponsor heading above the partner's logo. Coil loads the logo asynchronously
 * from partnerLogo.url and gives it the PartnerLogo's own content description.
 */
package careteam

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import coil.compose.AsyncImage

import com.dordevan.branding.theme.AppDimens

import res.Strings
import benefits.PartnerLogo

@Composable
fun SponsorSection(partnerLogo: PartnerLogo) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = AppDimens.bodyBottomPadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The text fills the width, so the column's centre alignment has no room to move it;
        // TextAlign.Center is what centres the lines.
        Text(
            text = stringResource(Strings.SPONSOR_HEADING),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = AppDimens.horizontalPadding),
            textAlign = TextAlign.Center,
            fontSize = AppDimens.sectionFontSize
        )

        // The logo box is 45% of the column's width. Crop fills that box and trims the image's
        // edges when its aspect ratio differs.
        AsyncImage(
            model = partnerLogo.url,
            contentDescription = partnerLogo.contentDescription,
            modifier = Modifier.fillMaxWidth(fraction = 0.45f),
            contentScale = ContentScale.Crop
        )
    }
}
