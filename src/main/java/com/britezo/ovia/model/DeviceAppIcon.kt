package com.britezo.ovia.model

import androidx.annotation.DrawableRes

/** The icon of an app or device linked to the account, shown on the settings row "Apps & devices". */
data class DeviceAppIcon(
    @DrawableRes val drawableRes: Int,
    val contentDescription: String?,
)
