/*
 * Shows a tappable search bar that opens a separate search screen and hands the result picked
 * there back to the caller. The result launcher is registered during composition. A tap builds an
 * intent for the fragment-holder activity from the fragment name and arguments derived from
 * `model.searchLimitType`, and launches it. When that screen finishes with `RESULT_OK` and carries
 * a `SearchMetaData` under "searched_data", the value goes to `processSearchResults`. Any other
 * outcome is dropped without a callback. The bar's label comes from `model.label`, and its tint
 * and ripple come from `colorCategory`.
 */
package com.dordevan.dlp.views

import android.app.Activity
import android.os.Build
import android.os.Parcelable

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.dlp.R
import com.dordevan.dlp.data.model.LogPageColorCategory
import com.britezo.ovia.services.logpage.utils.SearchMetaData
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.logpage.SearchLogDataFragment
import models.SearchUiModel

@Composable
fun Search(
    model: SearchUiModel,
    colorCategory: LogPageColorCategory,
    processSearchResults: (SearchMetaData) -> Unit
) {
    // The context is captured while composing because the click lambda, which runs later, needs it
    // to build the intent.
    val context = LocalContext.current
    // Receives the selected search result back from the search screen
    val searchLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Results other than OK, for example a screen closed with back, fall through here and
            // produce no callback.
            if (it.resultCode == Activity.RESULT_OK) {
                val data = it.data?.let {
                    // From API 33 (Tiramisu) the typed overload is used. Older versions read an
                    // untyped Parcelable and use a safe cast, so a value of another type becomes
                    // null instead of throwing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelableExtra(
                            "searched_data",
                            SearchMetaData::class.java
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        it.getParcelableExtra<Parcelable>("searched_data") as? SearchMetaData
                    }
                }
                // `data` is null when the result has no intent, no "searched_data" extra, or a
                // value of the wrong type. In all three cases the caller is never told.
                if (data != null) {
                    processSearchResults(data)
                }
            }
        }
    Column {
        // Modifier order shapes the bar. The surface background and outer padding come first, then
        // the clip and `clickable`, so the ripple stays inside the rounded shape and only the
        // inner area responds to taps. The search background, the border and the inner padding
        // follow, so they are also confined to that inner area.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = BrandedThemeAccessor.colors.surface
                )
                .padding(
                    start = AppDimens.spacingLarge(),
                    top = AppDimens.spacingMedium(),
                    end = AppDimens.spacingLarge(),
                    bottom = AppDimens.spacingLarge()
                )
                .clip(
                    shape = RoundedCornerShape(AppDimens.cornerRadius())
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        color = colorCategory.accentLight
                    ),
                    role = Role.Button,
                ) {
                    // The intent opens the holder activity with the fragment named by the
                    // "SearchLogDataFragment" string. Whatever that screen returns arrives in the
                    // launcher callback above.
                    searchLauncher.launch(
                        BaseFragmentHolderActivity.createIntent(
                            context,
                            "SearchLogDataFragment",
                            SearchLogDataFragment.createArguments(model.searchLimitType)
                        )!!
                    )
                }
                .background(
                    color = ThemeColors.searchBackground()
                )
                .border(
                    width = AppDimens.borderWidth(),
                    color = BrandedThemeAccessor.colors.border,
                    shape = RoundedCornerShape(AppDimens.cornerRadius())
                )
                .padding(AppDimens.spacingSmall())
        ) {
            // The icon has no content description, so accessibility services read only the label
            // text. Its end padding sits inside the fixed icon size, which shrinks the drawn glyph
            // rather than adding space after it.
            Icon(
                painter = painterResource(R.drawable.ic_search_icon),
                contentDescription = null,
                tint = colorCategory.accentDark,
                modifier = Modifier
                    .size(AppDimens.iconSize())
                    .padding(end = AppDimens.spacingSmall())
            )

            Text(
                text = model.label,
                color = colorCategory.accentDark,
                fontSize = AppDimens.bodyTextSize()
            )
        }
    }
}
