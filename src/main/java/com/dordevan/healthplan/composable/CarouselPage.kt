package com.dordevan.healthplan.composable

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One page of the landing-page carousel: its picture, the title that also describes the picture,
 * and the body text.
 */
data class CarouselPage(
    @DrawableRes val imageId: Int,
    @StringRes val contentDescriptionId: Int,
    @StringRes val bodyId: Int,
)
