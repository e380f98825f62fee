/*
 * Keeps the add-entry button content as one composable lambda inside nested objects, so every
 * reference reuses the same lambda instance. The lambda lays out the icon and label in a Row. Both
 * read getContentColor, so they share the button's content color.
 */
package com.britezo.parenting.ui.fragments.addentry

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.getContentColor
import com.dordevan.branding.theme.getSmallPadding
import com.britezo.parenting.R

/**
 * Content of the add-entry button: a plus icon followed by its label.
 */
internal object ComposableSingletons {

    object AddEntryFragmentKt {
        /**
         * Created once, when the enclosing object is initialized. It takes no parameters, so its
         * output depends only on the theme and resources read while composing.
         */
        val AddEntryLambda = @Composable {
            Row(
                modifier = Modifier.padding(horizontal = 21.dp, vertical = getSmallPadding()),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // The null description leaves the icon out of accessibility, since the text beside
                // it already names the action.
                Icon(
                    painter = painterResource(R.drawable.ic_add_black_24dp),
                    contentDescription = null,
                    modifier = Modifier.size(ButtonDefaults.IconSize),
                    tint = getContentColor(),
                )
                Text(
                    text = stringResource(R.string.he_lde_addbutton),
                    modifier = Modifier.padding(start = 10.dp),
                    color = getContentColor(),
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
