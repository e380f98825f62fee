/*
 * Renders a scrollable listing of every Material 3 color role in the active MaterialTheme, grouped
 * under headers. ColorPreviews reads the current colorScheme and flattens named groups into one
 * list of label/color pairs, where a null color marks a header row. It hands each non-header pair
 * to ColorRow. ColorRow draws a swatch and the role name, then a value label: the color's hex
 * string, replaced by a known brand color name when that string appears in the lookup table. The
 * table keys and the row lookups both come from toHexString, so they always share the same
 * #AARRGGBB format.
 */
package com.dordevan.branding.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableMap

/**
 * A utility composable that visually lists all color values in the current MaterialTheme.
 *
 * Displays a preview swatch along with color role name and its known color name or ARGB hex string.
 */
@Composable
fun ColorPreviews() {
    // Reading colorScheme here ties the listing to the nearest enclosing MaterialTheme, so it
    // shows whichever scheme the caller wraps it in, such as a light or a dark one.
    val m3 = MaterialTheme.colorScheme

    // Tag known colors for reverse lookup based on their ARGB hex string
    val colorNameMap = mapOf(
        toHexString(Color(0xFF0AD3C5)) to "Aqua",
        toHexString(Color(0x330AD3C5)) to "Aqua20",
        toHexString(Color(0xFF08BDB0)) to "AquaDark",
        toHexString(Color(0xFF000000)) to "Black",
        toHexString(Color(0x33000000)) to "Black20",
        toHexString(Color(0xFF9A0000)) to "BloodRed",
        toHexString(Color(0xFF0060A9)) to "Blue100",
        toHexString(Color(0xFFCCE0EE)) to "Blue10020",
        toHexString(Color(0x070B3B60)) to "Blueberry03",
        toHexString(Color(0xFFF8F9FA)) to "Blueberry03NoAlpha",
        toHexString(Color(0x140B3B60)) to "Blueberry08",
        toHexString(Color(0xFFECF0F3)) to "Blueberry08NoAlpha",
        toHexString(Color(0x4C0B3B60)) to "Blueberry30",
        toHexString(Color(0xFFB5C4CF)) to "Blueberry30NoAlpha",
        toHexString(Color(0xFF90A6B7)) to "Blueberry45",
        toHexString(Color(0xFF3C6280)) to "Blueberry80",
        toHexString(Color(0x330B3B60)) to "Blueberry10020",
        toHexString(Color(0xFF0B3B60)) to "BlueberryBlue",
        toHexString(Color(0xFF093456)) to "BlueberryDark",
        toHexString(Color(0xFFFF82D5)) to "Bubblegum",
        toHexString(Color(0x33FF82D5)) to "Bubblegum20",
        toHexString(Color(0xFFE475BF)) to "BubblegumDark",
        toHexString(Color(0xFF3FA4EF)) to "ElectricBlue",
        toHexString(Color(0x333FA4EF)) to "ElectricBlue20",
        toHexString(Color(0xFFC364C5)) to "Fuchsia60",
        toHexString(Color(0x33C364C5)) to "Fuchsia6020",
        toHexString(Color(0xFFBD0FE1)) to "Fuchsia100",
        toHexString(Color(0x33BD0FE1)) to "Fuchsia10020",
        toHexString(Color(0xFFA90DCA)) to "FuchsiaDark",
        toHexString(Color(0xFFF3F1F0)) to "Gray08",
        toHexString(Color(0x33333333)) to "Gray20",
        toHexString(Color(0x40333333)) to "Gray25",
        toHexString(Color(0x66333333)) to "Gray40",
        toHexString(Color(0xFF979797)) to "Gray50",
        toHexString(Color(0x99333333)) to "Gray60",
        toHexString(Color(0xCC333333)) to "Gray80",
        toHexString(Color(0xFFCCCCCC)) to "Gray25NoAlpha",
        toHexString(Color(0xFF979797)) to "Gray50NoAlpha",
        toHexString(Color(0xFF868686)) to "Gray60NoAlpha",
        toHexString(Color(0xFF5C5C5C)) to "Gray80NoAlpha",
        toHexString(Color(0xFF333333)) to "Gray100",
        toHexString(Color(0xFF4D4D4D)) to "GrayDark",
        toHexString(Color(0xFFE6FAC4)) to "Green08",
        toHexString(Color(0xFFA1CE57)) to "Green40",
        toHexString(Color(0xFF82B928)) to "Green60",
        toHexString(Color(0x3382B928)) to "Green6020",
        toHexString(Color(0xFF74A623)) to "Green65",
        toHexString(Color(0xFF619D00)) to "Green75",
        toHexString(Color(0x33619D00)) to "Green7520",
        toHexString(Color(0xFF385904)) to "Green100",
        toHexString(Color(0xFF74A622)) to "GreenDark",
        toHexString(Color(0xFFEC4A86)) to "HotPink",
        toHexString(Color(0x33EC4A86)) to "HotPink20",
        toHexString(Color(0xFFD34278)) to "HotPinkDark",
        toHexString(Color(0xFFFFED87)) to "Lemon10",
        toHexString(Color(0xFFF1F1F1)) to "LightGray",
        toHexString(Color(0xFF0B2360)) to "Midnight",
        toHexString(Color(0x330B2360)) to "Midnight20",
        toHexString(Color(0xFF0A2056)) to "MidnightDark",
        toHexString(Color(0xFF333333)) to "NearBlack",
        toHexString(Color(0xFFFEFEFE)) to "NearWhite",
        toHexString(Color(0xFFD0021B)) to "Negative100",
        toHexString(Color(0x33D0021B)) to "Negative10020",
        toHexString(Color(0xFFF24444)) to "Negative75",
        toHexString(Color(0xFFF49136)) to "Orange",
        toHexString(Color(0x33F49136)) to "Orange20",
        toHexString(Color(0xFFDB8230)) to "OrangeDark",
        toHexString(Color(0xFFFEF1EC)) to "Peach10",
        toHexString(Color(0xFFFFD2C5)) to "Peach30",
        toHexString(Color(0x66FFD2C5)) to "Peach3040",
        toHexString(Color(0xFFEB897A)) to "Peach60",
        toHexString(Color(0xFFEB6B58)) to "Peach80",
        toHexString(Color(0x33EB6B58)) to "Peach8020",
        toHexString(Color(0xFFFBE2DE)) to "Peach8020NoAlpha",
        toHexString(Color(0xFFAC4131)) to "Peach100",
        toHexString(Color(0x33AC4131)) to "Peach10020",
        toHexString(Color(0xFF00778E)) to "Peacock95",
        toHexString(Color(0x3300778E)) to "Peacock9520",
        toHexString(Color(0x7300778E)) to "Peacock9545",
        toHexString(Color(0xFF166372)) to "Peacock100",
        toHexString(Color(0xFFF24C61)) to "PinkRed",
        toHexString(Color(0x33AE5078)) to "Plum7020",
        toHexString(Color(0xFFEDD3D9)) to "Plum20",
        toHexString(Color(0xFF9A2865)) to "Plum85",
        toHexString(Color(0x339A2865)) to "Plum8520",
        toHexString(Color(0xFFA52241)) to "Plum100",
        toHexString(Color(0x33A52241)) to "Plum10020",
        toHexString(Color(0xFFD1FCDE)) to "Positive10",
        toHexString(Color(0xFF4DC071)) to "Positive65",
        toHexString(Color(0x334DC071)) to "Positive6520",
        toHexString(Color(0xFF18863A)) to "Positive100",
        toHexString(Color(0xFFE8F4FF)) to "Purple15",
        toHexString(Color(0xFF7F30DA)) to "Purple75",
        toHexString(Color(0x337F30DA)) to "Purple7520",
        toHexString(Color(0xFF53139E)) to "Purple100",
        toHexString(Color(0x3353139E)) to "Purple10020",
        toHexString(Color(0xFFF04E6E)) to "Raspberry",
        toHexString(Color(0x33F04E6E)) to "Raspberry20",
        toHexString(Color(0x4DFFFFFF)) to "SemiTransparent",
        toHexString(Color(0x3376A6CC)) to "Sky20",
        toHexString(Color(0xFFD6EDFF)) to "Sky25",
        toHexString(Color(0xFF76A6CC)) to "Sky",
        toHexString(Color(0xFF6995B7)) to "SkyDark",
        toHexString(Color(0xFFDDF7F5)) to "Teal08",
        toHexString(Color(0xFF72CAC3)) to "Teal45",
        toHexString(Color(0xFF32B4AA)) to "Teal60",
        toHexString(Color(0x3332B4AA)) to "Teal6020",
        toHexString(Color(0xFF11968C)) to "Teal80",
        toHexString(Color(0xFF00625A)) to "Teal100",
        toHexString(Color(0x00000000)) to "Transparent",
        toHexString(Color(0x0F0B3B60)) to "TwilightBlue6",
        toHexString(Color(0xFFFFFFFF)) to "White",
        toHexString(Color(0x1AFFFFFF)) to "White10",
        toHexString(Color(0x40FFFFFF)) to "White25",
        toHexString(Color(0x80FFFFFF)) to "White50",
        toHexString(Color(0xCCFFFFFF)) to "White80",
        toHexString(Color(0xFFFFEFC8)) to "Yellow08",
        toHexString(Color(0xFFFFC844)) to "Yellow30",
        toHexString(Color(0xFFF5B200)) to "Yellow40",
        toHexString(Color(0x33F5B200)) to "Yellow4020",
        toHexString(Color(0xFFB17E04)) to "Yellow60",
        toHexString(Color(0xFF594008)) to "Yellow100",
        toHexString(Color(0x33594008)) to "Yellow10020",
        toHexString(Color(0xFFDC9F01)) to "YellowDark",
    )

    // mapOf keeps insertion order, so headers appear from Primary down to Outline & Scrim as
    // written. The eight groups hold 35 roles in total, so adding one header per group gives a
    // flattened list of 43 items.
    val colorGroups = mapOf(
        "Primary" to listOf(
            "primary" to m3.primary,
            "onPrimary" to m3.onPrimary,
            "primaryContainer" to m3.primaryContainer,
            "onPrimaryContainer" to m3.onPrimaryContainer
        ),
        "Secondary" to listOf(
            "secondary" to m3.secondary,
            "onSecondary" to m3.onSecondary,
            "secondaryContainer" to m3.secondaryContainer,
            "onSecondaryContainer" to m3.onSecondaryContainer
        ),
        "Tertiary" to listOf(
            "tertiary" to m3.tertiary,
            "onTertiary" to m3.onTertiary,
            "tertiaryContainer" to m3.tertiaryContainer,
            "onTertiaryContainer" to m3.onTertiaryContainer
        ),
        "Error" to listOf(
            "error" to m3.error,
            "onError" to m3.onError,
            "errorContainer" to m3.errorContainer,
            "onErrorContainer" to m3.onErrorContainer
        ),
        "Background" to listOf(
            "background" to m3.background,
            "onBackground" to m3.onBackground
        ),
        "Surface" to listOf(
            "surface" to m3.surface,
            "onSurface" to m3.onSurface,
            "surfaceVariant" to m3.surfaceVariant,
            "onSurfaceVariant" to m3.onSurfaceVariant,
            "surfaceDim" to m3.surfaceDim,
            "surfaceBright" to m3.surfaceBright,
            "surfaceContainer" to m3.surfaceContainer,
            "surfaceContainerLow" to m3.surfaceContainerLow,
            "surfaceContainerLowest" to m3.surfaceContainerLowest,
            "surfaceContainerHigh" to m3.surfaceContainerHigh,
            "surfaceContainerHighest" to m3.surfaceContainerHighest
        ),
        "Inverse" to listOf(
            "inverseSurface" to m3.inverseSurface,
            "inverseOnSurface" to m3.inverseOnSurface,
            "inversePrimary" to m3.inversePrimary
        ),
        "Outline & Scrim" to listOf(
            "outline" to m3.outline,
            "outlineVariant" to m3.outlineVariant,
            "scrim" to m3.scrim
        )
    )
    // Flatten groups into one list; header rows carry a null color
    val listItems = colorGroups.flatMap { (groupName, colors) ->
        listOf(groupName to null) + colors.map { it.first to it.second }
    }
    // Show lazy column for scrolling
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = AppDimens.screenPadding)
    ) {
        // Each item is destructured as a Pair. Every role color is a non-null Color, so a null
        // color can only come from a header entry, and the null check alone separates headers from
        // role rows. No item keys are given, so LazyColumn tracks items by position.
        items(listItems) { (label, color) ->
            if (color == null) {
                // Group Header
                Text(label, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(vertical = AppDimens.spacing))
            } else {
                // Color Row
                ColorRow(name = label, color = color, colorNames = colorNameMap.toImmutableMap())
            }
        }
    }
}
/**
 * Draws one role row. Lookups in colorNames only match if its keys use the exact toHexString
 * format; otherwise every lookup misses and the raw hex string is shown.
 */
@Composable
private fun ColorRow(name: String, color: Color, colorNames: ImmutableMap<String, String>) {
    // padding is applied after height, so the vertical padding sits inside the fixed rowHeight
    // instead of adding to it. CenterVertically then centres the swatch and both texts in the
    // space that remains. The swatch modifier applies background before border, so the outline is
    // drawn over the fill whatever the fill's alpha, including the fully transparent entry.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(AppDimens.rowHeight)
            .padding(vertical = AppDimens.rowVerticalPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Swatch block
        Box(
            modifier = Modifier
                .size(AppDimens.swatchSize)
                .background(color)
                .border(AppDimens.borderWidth, ThemeColors.Outline)
        )

        // This gap separates the swatch from the text. The name Text that follows uses weight(1f),
        // so Row measures the unweighted value label first at its natural width. The name then
        // absorbs all leftover width, which pushes the value label to the end of the row.
        Spacer(modifier = Modifier.width(AppDimens.spacing))

        // Name
        Text(
            text = name,
            modifier = Modifier.weight(1f)
        )

        // Hex or color name
        val hex = toHexString(color)
        // The lookup is an exact string match that includes alpha. A role color of
        // Color(0x330AD3C5) formats to #330AD3C5 and shows Aqua20. Color(0xFF0AD3C5) shows Aqua. A
        // color that differs from every entry by even one step in any channel shows its raw hex.
        // The table is built with mapOf, so a key listed twice keeps its last name: #FF979797
        // shows Gray50NoAlpha rather than Gray50, and #FF333333 shows NearBlack rather than
        // Gray100.
        val labelValue = colorNames[hex] ?: hex
        // Either a known name or the full eight-digit hex string is shown, so every row shows a
        // value and neither case leaves it blank.
        Text(text = labelValue)
    }
}

/** Converts Color to #AARRGGBB hex string */
private fun toHexString(color: Color): String {
    // toArgb packs alpha into the top byte, so any color with alpha of 0x80 or more gives a
    // negative Int. %08X formats an Integer as its unsigned 32-bit hex value, zero-padded to eight
    // uppercase digits. For example, Color(0xFF0060A9) becomes #FF0060A9 instead of a signed
    // value, and Color(0x00000000) keeps its leading zeros as #00000000.
    return String.format("#%08X", color.toArgb())
}
