/*
 * Builds Compose TextStyle values from ThemeColors colours and AppTypography font families, with a
 * body or caption group for each size whose variants are copies of that group's default. The
 * constructor defaults define the graphic, display, heading and body/caption styles. The class
 * body then wraps those same instances in smaller classes that offer them under other names, some
 * as both a property and a no-argument function. Those wrappers are built from the constructor
 * values, so a caller who passes a custom bodyBase or displayMedium also sees it through body,
 * text, title, minimalist and label. ButtonStyles and headline() read AppTypography directly and
 * ignore the constructor arguments.
 */
package com.dordevan.branding.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

/**
 * Every default is evaluated once for each new instance, calling ThemeColors and AppTypography at
 * that moment, so the colours and families are fixed for the life of the object.
 */
class AppTypography2(
    // Graphic
    private val graphicLarge: TextStyle = TextStyle(
        color = ThemeColors.textPrimary(),
        fontSize = 64.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = AppTypography.primaryFontFamily()
    ),
    private val graphicMedium: TextStyle = TextStyle(
        color = ThemeColors.textPrimary(),
        fontSize = 50.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = AppTypography.primaryFontFamily()
    ),
    private val graphicSmall: TextStyle = TextStyle(
        color = ThemeColors.textPrimary(),
        fontSize = 40.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = AppTypography.primaryFontFamily()
    ),
    // Display
    private val displayExtraLarge: TextStyle = TextStyle(
        color = ThemeColors.textSecondary(), fontSize = 30.sp, fontWeight = FontWeight.Bold, fontFamily = AppTypography.secondaryFontFamily()
    ),
    private val displayLarge: TextStyle = TextStyle(
        color = ThemeColors.textSecondary(), fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = AppTypography.secondaryFontFamily()
    ),
    val displayMedium: TextStyle = TextStyle(
        color = ThemeColors.textSecondary(), fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = AppTypography.secondaryFontFamily()
    ),
    val displaySmall: TextStyle = TextStyle(
        color = ThemeColors.textSecondary(), fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = AppTypography.secondaryFontFamily()
    ),
    // Heading
    val headingLarge: TextStyle = TextStyle(
        color = ThemeColors.textPrimary(), fontSize = 30.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppTypography.primaryFontFamily()
    ),
    val headingMedium: TextStyle = TextStyle(
        color = ThemeColors.textPrimary(), fontSize = 22.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppTypography.primaryFontFamily()
    ),
    val headingSmall: TextStyle = TextStyle(
        color = ThemeColors.textPrimary(), fontSize = 20.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppTypography.primaryFontFamily()
    ),
    // Body / caption
    val bodyLarge: BodyLargeStyles = BodyLargeStyles(),
    val bodyBase: BodyBaseStyles = BodyBaseStyles(),
    val bodySmall: BodySmallStyles = BodySmallStyles(),
    val caption: CaptionStyles = CaptionStyles()
) {

    // Each variant is copied from default when the object is built, so a custom default carries
    // through. For example, a 17 sp default gives a 17 sp SemiBold semiBold, while passing
    // semiBold explicitly makes it independent of default.
    class BodyLargeStyles(
        val default: TextStyle = TextStyle(
            color = ThemeColors.textPrimary(), fontSize = 18.sp, fontWeight = FontWeight.Normal, fontFamily = AppTypography.primaryFontFamily()
        ),
        private val semiBold: TextStyle = default.copy(fontWeight = FontWeight.SemiBold),
        private val underline: TextStyle = default.copy(textDecoration = TextDecoration.Underline)
    )

    // In this group semiBold and underline are public, and BodyStyles reads both of them for
    // emphasized and link.
    class BodyBaseStyles(
        val default: TextStyle = TextStyle(
            color = ThemeColors.textPrimary(), fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = AppTypography.primaryFontFamily()
        ),
        val semiBold: TextStyle = default.copy(fontWeight = FontWeight.SemiBold),
        val underline: TextStyle = default.copy(textDecoration = TextDecoration.Underline)
    )

    class BodySmallStyles(
        val default: TextStyle = TextStyle(
            color = ThemeColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = AppTypography.primaryFontFamily()
        ),
        val semiBold: TextStyle = default.copy(fontWeight = FontWeight.SemiBold),
        private val underline: TextStyle = default.copy(textDecoration = TextDecoration.Underline)
    )

    class CaptionStyles(
        val default: TextStyle = TextStyle(
            color = ThemeColors.textPrimary(), fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = AppTypography.primaryFontFamily()
        ),
        val semiBold: TextStyle = default.copy(fontWeight = FontWeight.SemiBold),
        private val underline: TextStyle = default.copy(textDecoration = TextDecoration.Underline)
    ) {
        // The property and the function both return the same default instance, so either call form
        // gives the same style.
        val regular: TextStyle get() = default
        fun regular(): TextStyle = default
    }

    // The body group under the names older screens use: regular and primary are the base body
    // style, emphasized its semi-bold, paragraph adds the body line height, label is the small size.
    class BodyStyles(base: BodyBaseStyles, small: BodySmallStyles) {
        /**
         * Every member here is taken when the object is built; regular and primary are the same
         * object.
         */
        val regular: TextStyle = base.default
        fun regular(): TextStyle = regular
        val primary: TextStyle = base.default
        fun primary(): TextStyle = primary
        val emphasized: TextStyle = base.semiBold
        fun emphasized(): TextStyle = emphasized
        private val link: TextStyle = base.underline
        fun link(): TextStyle = link
        /**
         * Only the line height is added, and the size comes from base. With the default 16 sp, a
         * 24 sp line height is 1.5 times the font size.
         */
        val paragraph: TextStyle = base.default.copy(lineHeight = 24.sp)
        val label: TextStyle = small.default
    }

    // Title text: the 20 sp display style.
    class TitleStyles(val style: TextStyle)

    // Plain primary-family text at a given size, regular weight.
    class MinimalistStyles(base: TextStyle) {
        /**
         * copy replaces only fontSize, so the colour, the Normal weight and the family of base
         * stay the same; with the default 16 sp base, size16 matches it.
         */
        val size16: TextStyle = base.copy(fontSize = 16.sp)
        val size20: TextStyle = base.copy(fontSize = 20.sp)
    }

    // Labels are the small body size; secondary is set in the secondary text colour.
    class LabelStyles(small: BodySmallStyles) {
        val primary: TextStyle = small.default
        val regular: TextStyle = small.default
        /**
         * Only the colour is replaced, so the 14 sp size and the Normal weight of the small body
         * remain.
         */
        val secondary: TextStyle = small.default.copy(color = ThemeColors.textSecondary())
        val small: TextStyle = small.default
        val medium: TextStyle = small.semiBold
    }

    // Button text: the AppTypography button styles.
    class ButtonStyles {
        /**
         * These are read once, when ButtonStyles is built, which happens once for each
         * AppTypography2.
         */
        val button: TextStyle = AppTypography.buttonText()
        val buttonSmall: TextStyle = AppTypography.buttonTextSmall()
    }

    // Text by the older numbered names: body1 the base size, body2 the small one, smallText caption.
    class TextStyles(base: BodyBaseStyles, small: BodySmallStyles, caption: CaptionStyles) {
        val body1: TextStyle = base.default
        val body2: TextStyle = small.default
        val smallText: TextStyle = caption.default
    }

    // These initializers run in order after the constructor parameters are set, so they see any
    // overrides. body() below returns this same instance.
    val body: BodyStyles = BodyStyles(bodyBase, bodySmall)
    val bodyMedium: TextStyle = bodyBase.default
    // titleMedium and title.style both refer to the displayMedium instance, 20 sp Bold by default.
    val titleMedium: TextStyle = displayMedium
    val button: ButtonStyles = ButtonStyles()
    val text: TextStyles = TextStyles(bodyBase, bodySmall, caption)
    fun body(): BodyStyles = body
    // Headings: the AppTypography headline, and its bold highlight.
    fun headline(): TextStyle = AppTypography.headlineStyle()
    // Calls headlineStyle on every call and copies it with Bold, so each call returns a new
    // TextStyle, unlike the properties, which are fixed at construction.
    fun headlineHighlight(): TextStyle = AppTypography.headlineStyle().copy(fontWeight = FontWeight.Bold)
    fun caption(): CaptionStyles = caption
    val title: TitleStyles = TitleStyles(displayMedium)
    // Built on the 16 sp base body default, so only the two sizes differ from it.
    val minimalist: MinimalistStyles = MinimalistStyles(bodyBase.default)
    val label: LabelStyles = LabelStyles(bodySmall)
}
