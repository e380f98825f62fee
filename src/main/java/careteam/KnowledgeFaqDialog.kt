/*
 * Lays out a centred column with the member's avatar, loaded by Coil, and the name as a heading
 * below it. isPlaceholder decides whether any image request is built at all. The name serves as
 * the avatar's content description and is also shown when it is non-empty.
 */
package careteam

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import healthdata.MemberProfile

/**
 * The benefits hub's profile header: the member's avatar (a plain circle while there is no
 * photo) above their name. Tapping the avatar calls onPhotoClicked. The avatar is cached under
 * the key "cacheAvatar", which the hub clears after a change.
 */
@Composable
fun KnowledgeFaqDialog(
    data: MemberProfile,
    isPlaceholder: Boolean,
    onPhotoClicked: () -> Unit,
) {
    // Read during composition because ImageRequest.Builder needs a context to build the request.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = AppDimens.spacingMedium),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With a null model nothing is loaded, so only the circular background shows. Both cache
        // keys are fixed rather than taken from the URL, so a changed avatarUrl resolves to the
        // same cached image until that entry is cleared. Clipping before background and clickable
        // keeps the fill and the touch feedback inside the circle.
        AsyncImage(
            model = if (isPlaceholder) null else ImageRequest.Builder(context)
                .data(data.avatarUrl())
                .memoryCacheKey("cacheAvatar")
                .diskCacheKey("cacheAvatar")
                .build(),
            contentDescription = data.name(),
            modifier = Modifier
                .size(96.dp)
                .clip(CircleShape)
                .background(ThemeColors.cardBackground, CircleShape)
                .clickable(onClick = onPhotoClicked),
            contentScale = ContentScale.Crop
        )
        // An empty name adds no heading, so the column then holds only the avatar.
        if (data.name().isNotEmpty()) {
            Heading(
                text = data.name(),
                modifier = Modifier.padding(top = AppDimens.spacingSmall)
            )
        }
    }
}
