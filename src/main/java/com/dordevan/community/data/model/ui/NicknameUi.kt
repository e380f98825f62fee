package com.dordevan.community.data.model.ui

import androidx.compose.ui.graphics.Color

/**
 * A commenter's nickname: its name, its colour (name text, sponsor button, icon border and tint)
 * and the animal icon drawn in that colour.
 */
data class NicknameUi(
    val name: String,
    val color: Color,
    val iconRes: Int
) {
    val iconColor: Color get() = color
}
