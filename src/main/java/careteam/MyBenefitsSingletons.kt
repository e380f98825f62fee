/*
 * Holds a reusable composable lambda that draws the full-width benefits heading as a lazy list
 * item.
 */
package careteam

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.AppDimens
import healthres.Strings

internal object MyBenefitsSingletons {
    /**
     * Must run within a lazy item during composition, since it reads a string resource.
     */
    val titleItem: @Composable LazyItemScope.() -> Unit = {
        Heading(
            text = stringResource(id = Strings.myBenefitsTitle),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = AppDimens.topSpacing())
        )
    }
}
