/*
 * Holds one shared composable lambda that draws a camera icon followed by a photo caption, both
 * tinted with the theme's caption color. Because it is a property of an object, a single lambda
 * instance is created and reused by every caller.
 */
package com.britezo.parenting.ui.fragments.addentry

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.britezo.parenting.R

internal object AddEntrySingletons {
    /**
     * The lambda takes no parameters, so callers invoke it directly as button or slot content.
     */
    val photoCaptionContent = @Composable {
        // Horizontal padding is fixed at 21dp, while vertical padding comes from the theme.
        // SpaceEvenly spreads any spare width evenly around the two children, and Top aligns their
        // upper edges.
        Row(
            modifier = Modifier
                .padding(horizontal = 21.dp, vertical = AppDimens.captionPadding()),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // A null content description marks the icon as decorative, since the text beside it
            // carries the meaning. Its size matches the standard button icon size.
            Icon(
                painter = painterResource(id = R.drawable.ic_camera),
                contentDescription = null,
                modifier = Modifier.size(ButtonDefaults.IconSize),
                tint = ThemeColors.photoCaptionColor(),
            )
            // The 10dp start padding keeps the caption apart from the icon.
            Text(
                text = stringResource(id = R.string.add_photo_cap),
                modifier = Modifier.padding(start = 10.dp),
                color = ThemeColors.photoCaptionColor(),
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
