package com.dordevan.community.data.model.ui

import androidx.compose.ui.graphics.Color

/** A post's colours and the author icon it shows: the border/icon tint, the name colour and the icon. */
data class CommunityThemeUi(
    val borderColor: Color,
    val textColor: Color,
    val iconRes: Int
)
