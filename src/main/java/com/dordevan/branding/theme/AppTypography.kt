/*
 * Builds the app's two font families and a set of fixed text styles once, when the object first
 * loads, and hands them out under many alias names. Styles are derived by copying: body and button
 * are the bases, smaller or recoloured variants copy them, and title uses the serif family.
 * Colours come from ThemeColors at load time, so each style keeps the colour it had then.
 */
package com.dordevan.branding.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.britezo.parenting.R

/**
 * Font families and the text styles screens use outside AppTypography2. The primary family is the
 * app's Roboto set (res/font); the secondary family, used by AppTypography2's display styles, is
 * the platform serif.
 */
object AppTypography {
    /**
     * Medium and SemiBold both map to roboto_medium, so a SemiBold request, like the one the
     * button style makes, draws with the medium face.
     */
    private val primary = FontFamily(
        Font(R.font.roboto_regular, FontWeight.Normal),
        Font(R.font.roboto_medium, FontWeight.Medium),
        Font(R.font.roboto_medium, FontWeight.SemiBold),
        Font(R.font.roboto_bold, FontWeight.Bold),
    )
    private val secondary = FontFamily.Serif

    fun primaryFontFamily(): FontFamily = primary
    val primaryFontFamily: FontFamily = primary
    fun secondaryFontFamily(): FontFamily = secondary

    /**
     * Each alias below returns one of the two families: the heading, headline and header names
     * give the serif, and all the others give the Roboto set. Note that titleFontFamily() returns
     * Roboto even though the title style uses the serif.
     */
    val fontFamily: FontFamily = primary
    fun fontFamily(): FontFamily = primary
    val bodyFontFamily: FontFamily = primary
    fun bodyFontFamily(): FontFamily = primary
    val brandFontFamily: FontFamily = primary
    fun brandFontFamily(): FontFamily = primary
    val labelFontFamily: FontFamily = primary
    fun buttonFontFamily(): FontFamily = primary
    fun percentFontFamily(): FontFamily = primary
    fun titleFontFamily(): FontFamily = primary
    fun getTitleFontFamily(): FontFamily = primary
    val headingFontFamily: FontFamily = secondary
    fun headingFontFamily(): FontFamily = secondary
    fun headlineFontFamily(): FontFamily = secondary
    val headingFont: FontFamily = secondary
    val headerTitleFont: FontFamily = secondary

    private val body = TextStyle(color = ThemeColors.textPrimary(), fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = primary)
    private val button = TextStyle(color = ThemeColors.onPrimary(), fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = primary)
    /**
     * Copies button, so only the size changes while colour, weight and family stay the same.
     */
    private val smallButton = button.copy(fontSize = 14.sp)
    private val title = TextStyle(color = ThemeColors.textSecondary(), fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = secondary)
    private val link = body.copy(color = ThemeColors.linkColor(), textDecoration = TextDecoration.Underline)

    fun bodyStyle(): TextStyle = body
    val caption: TextStyle = body.copy(fontSize = 12.sp)
    /**
     * labelStyle() and requiredFieldsStyle() build a new TextStyle by copy on each call, unlike
     * the stored vals.
     */
    fun labelStyle(): TextStyle = body.copy(fontSize = 14.sp, color = ThemeColors.textSecondary())
    fun requiredFieldsStyle(): TextStyle = body.copy(fontSize = 14.sp)
    val errorTextStyle: TextStyle = body.copy(fontSize = 14.sp, color = ThemeColors.error)
    fun firstNameStyle(): TextStyle = title
    fun buttonText(): TextStyle = button
    fun buttonTextSmall(): TextStyle = smallButton
    fun smallButtonText(): TextStyle = smallButton
    val buttonTextStyle: TextStyle = button
    fun buttonTextStyle(): TextStyle = button
    val titleStyle: TextStyle = title
    fun titleStyle(): TextStyle = title
    val titleMedium: TextStyle = title.copy(fontSize = 18.sp)
    val heading: TextStyle = title.copy(fontSize = 22.sp)
    /**
     * Has the same values as heading, but returns a fresh copy on each call.
     */
    fun headlineStyle(): TextStyle = title.copy(fontSize = 22.sp)
    fun bannerTitleStyle(): TextStyle = title.copy(fontSize = 18.sp)
    val linkStyle: TextStyle = link
    fun linkStyle(): TextStyle = link
    fun link(): TextStyle = link
}

/** The body text style under the name the community screens use. */
object TextStyles {
    /**
     * Reading TextStyles.body loads AppTypography first if it has not loaded yet.
     */
    val body: TextStyle = AppTypography.bodyStyle()
}
