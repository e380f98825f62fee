/*
 * Maps each log page category to the lowercase string used in JSON and to four theme colors. Each
 * constant carries its string twice: once in @Json, which Moshi's enum adapter reads when
 * converting, and once in the category field for Kotlin code. The color getters are @Composable
 * because they read OviaTheme.colors. They can only be called during composition, and their
 * results follow whichever theme is active there.
 */
package com.dordevan.dlp.data.model

import androidx.annotation.Keep
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dordevan.branding.theme.OviaTheme
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = false)
enum class LogPageColorCategory(val category: String) {
    @Json(name = "blood")
    BLOOD("blood"),

    @Json(name = "fertility")
    FERTILITY("fertility"),

    @Json(name = "intimacy")
    INTIMACY("intimacy"),

    @Json(name = "medical")
    MEDICAL("medical"),

    @Json(name = "misc")
    MISC("misc"),

    @Json(name = "pregnancy")
    PREGNANCY("pregnancy"),

    @Json(name = "sleep-fluid")
    SLEEP_FLUID("sleep-fluid"),

    @Json(name = "vice")
    VICE("vice"),

    @Json(name = "wellness")
    WELLNESS("wellness"),

    @Json(name = "notes")
    NOTES("notes"),
    /**
     * The semicolon ends the constant list so that properties can follow.
     */
    ;

    /**
     * Each getter's when covers all ten constants with no else branch, so a new constant will not
     * compile until every getter maps it.
     */
    val accentDark: Color
        @Composable
        get() = when (this) {
            BLOOD -> OviaTheme.colors.accentDarkBlood
            FERTILITY -> OviaTheme.colors.accentDarkFertility
            INTIMACY -> OviaTheme.colors.accentDarkIntimacy
            MEDICAL -> OviaTheme.colors.accentDarkMedical
            MISC -> OviaTheme.colors.accentDarkMisc
            PREGNANCY -> OviaTheme.colors.accentDarkPregnancy
            SLEEP_FLUID -> OviaTheme.colors.accentDarkSleepFluid
            VICE -> OviaTheme.colors.accentDarkVice
            WELLNESS -> OviaTheme.colors.accentDarkWellness
            NOTES -> OviaTheme.colors.accentDarkNotes
        }

    val accentLight: Color
        @Composable
        get() = when (this) {
            BLOOD -> OviaTheme.colors.accentLightBlood
            FERTILITY -> OviaTheme.colors.accentLightFertility
            INTIMACY -> OviaTheme.colors.accentLightIntimacy
            MEDICAL -> OviaTheme.colors.accentLightMedical
            MISC -> OviaTheme.colors.accentLightMisc
            PREGNANCY -> OviaTheme.colors.accentLightPregnancy
            SLEEP_FLUID -> OviaTheme.colors.accentLightSleepFluid
            VICE -> OviaTheme.colors.accentLightVice
            WELLNESS -> OviaTheme.colors.accentLightWellness
            NOTES -> OviaTheme.colors.accentLightNotes
        }

    /**
     * Returns a Color from the theme, not an image resource.
     */
    val icon: Color
        @Composable
        get() = when (this) {
            BLOOD -> OviaTheme.colors.iconBlood
            FERTILITY -> OviaTheme.colors.iconFertility
            INTIMACY -> OviaTheme.colors.iconIntimacy
            MEDICAL -> OviaTheme.colors.iconMedical
            MISC -> OviaTheme.colors.iconMisc
            PREGNANCY -> OviaTheme.colors.iconPregnancy
            SLEEP_FLUID -> OviaTheme.colors.iconSleepFluid
            VICE -> OviaTheme.colors.iconVice
            WELLNESS -> OviaTheme.colors.iconWellness
            NOTES -> OviaTheme.colors.iconNotes
        }

    val text: Color
        @Composable
        get() = when (this) {
            BLOOD -> OviaTheme.colors.textBlood
            FERTILITY -> OviaTheme.colors.textFertility
            INTIMACY -> OviaTheme.colors.textIntimacy
            MEDICAL -> OviaTheme.colors.textMedical
            MISC -> OviaTheme.colors.textMisc
            PREGNANCY -> OviaTheme.colors.textPregnancy
            SLEEP_FLUID -> OviaTheme.colors.textSleepFluid
            VICE -> OviaTheme.colors.textVice
            WELLNESS -> OviaTheme.colors.textWellness
            NOTES -> OviaTheme.colors.textNotes
        }
}
