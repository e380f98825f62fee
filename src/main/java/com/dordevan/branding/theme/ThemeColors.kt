/*
 * Holds the app's colour palette as private numbered Compose Colors and exposes it in two ways.
 * The first is numbered @JvmStatic getters, which AppTheme's constructor defaults call. The second
 * is semantic names such as primary or dividerColor, which the screen value files and
 * AppTypography read. Most semantic names return a single palette field, so several names share
 * one entry and editing that entry recolours every one of them. Where a role exists as both a
 * property and a function of the same name, both return the same field.
 */
package com.dordevan.branding.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Palette of Compose colors, each built once when the class loads. A getter returns the same
 * stored value on every call.
 */
object ThemeColors {

    /**
     * Each literal is a 32-bit ARGB number with alpha in the top 8 bits, then red, green and blue.
     * A top byte of 0x80 means alpha 128 of 255, about half opacity. Literals above 2147483647
     * need the L suffix and take the long overload of Color, while smaller ones take the int
     * overload, which reads the same 32 bits.
     */
    private val color1 = Color(4278899653L)

    private val color2 = Color(856347589)

    /**
     * Backs videoBackground() and getColor3().
     */
    private val color3 = Color(4278190080L)

    private val color4 = Color(855638016)

    private val color5 = Color(3003121664L)

    private val color6 = Color(4288282624L)

    /**
     * Backs linkColor, linkColor() and linkTextColor(), and through them AppTypography's link
     * style, which underlines body text in this colour.
     */
    private val color7 = Color(4278214825L)

    private val color8 = Color(4291617006L)

    private val color9 = Color(118176608)

    /**
     * Backs screenBackground() and sectionBackground. This is a different entry from the
     * background roles, which use color105.
     */
    private val color10 = Color(4294507002L)

    private val color11 = Color(336280416)

    /**
     * Backs the pale fill roles, such as avatarBackground, iconBackground, trackColor,
     * secondaryBackground and surfaceVariant. It also backs AppTheme's primaryContainer,
     * headingBackground, secondaryBackground and iconBackground defaults, and the health-plan
     * secondaryBackground value.
     */
    private val color12 = Color(4293718259L)

    private val color13 = Color(1275804512)

    /**
     * Backs disabledPrimary() and unselectedIndicatorColor().
     */
    private val color14 = Color(4290102479L)

    private val color15 = Color(4287669943L)

    private val color16 = Color(4282147456L)

    private val color17 = Color(856374112)

    /**
     * Backs primary and most heading, icon-tint, button and progress roles, plus textSecondary.
     * AppTheme's primary, headingText, tab and indicator defaults take it through getColor18(), so
     * changing it moves all of them together.
     */
    private val color18 = Color(4278926176L)

    private val color19 = Color(4294935253L)

    private val color20 = Color(872383189)

    private val color21 = Color(4282361071L)

    private val color22 = Color(859809007)

    private val color23 = Color(4290995397L)

    private val color24 = Color(868443333)

    private val color25 = Color(4290580449L)

    private val color26 = Color(868028385)

    private val color27 = Color(4294177264L)

    private val color28 = Color(858993459)

    private val color29 = Color(1077097267)

    private val color30 = Color(1714631475)

    /**
     * Backs disabledContent() and statusInactive(). color35 repeats this literal, so recolouring
     * these roles means editing this field.
     */
    private val color31 = Color(4288124823L)

    private val color32 = Color(2570269491L)

    private val color33 = Color(3425907507L)

    /**
     * Backs border, Outline, outline, divider, dividerColor, inactiveBorder and the disabled
     * border, container and outline roles. It also backs AppTheme's outline and border defaults
     * and the profile forms' dividerColor.
     */
    private val color34 = Color(4291611852L)

    /**
     * Same literal as color31. Editing one does not change the other.
     */
    private val color35 = Color(4288124823L)

    /**
     * Backs mutedText(), placeholderColor() and AppTheme's unselectedTab default.
     */
    private val color36 = Color(4287006342L)

    /**
     * Backs the secondary-text roles: captionTextColor, contentSecondary, counterText,
     * detailColor, overlineText, photoCaptionColor, subtitleText and secondaryTextColor.
     */
    private val color37 = Color(4284243036L)

    /**
     * Backs body text roles such as BodyText, textPrimary, onSurface and contentColor, as well as
     * AppTypography's body style. It also backs AppTheme's onPrimary, primaryText and per-category
     * text defaults.
     */
    private val color38 = Color(4281545523L)

    private val color39 = Color(4283256141L)

    private val color40 = Color(4293327556L)

    private val color41 = Color(4288794199L)

    private val color42 = Color(4286757160L)

    private val color43 = Color(864205096)

    private val color44 = Color(4284587264L)

    private val color45 = Color(862035200)

    private val color46 = Color(4281882884L)

    private val color47 = Color(4293675654L)

    private val color48 = Color(871123590)

    private val color49 = Color(4294962567L)

    /**
     * Backs disabledBackground and AppTheme's outlineVariant default.
     */
    private val color50 = Color(4294046193L)

    private val color51 = Color(4278920032L)

    private val color52 = Color(856367968)

    /**
     * Same literal as color38. The two are separate constants.
     */
    private val color53 = Color(4281545523L)

    /**
     * Reached from outside only through getColor54(), which AppTheme uses for its scrim default.
     */
    private val color54 = Color(3207803699L)

    private val color55 = Color(4294901502L)

    /**
     * Backs error, errorColor(), asteriskColor() and badgeBackground(), so the notifications badge
     * fills with the error colour. AppTypography.errorTextStyle reads it too.
     */
    private val color56 = Color(4291822107L)

    private val color57 = Color(869270043)

    private val color58 = Color(4294067268L)

    private val color59 = Color(4292752463L)

    private val color60 = Color(4294218038L)

    private val color61 = Color(871665974)

    /**
     * Backs errorBackground and errorBackground(), which the add-entry form reads as
     * errorBackgroundColor.
     */
    private val color62 = Color(4294898156L)

    private val color63 = Color(4294955717L)

    private val color64 = Color(1728041669)

    private val color65 = Color(4293626234L)

    /**
     * Backs favoriteEntryColor() and AppTheme's secondDotColor.
     */
    private val color66 = Color(4293618520L)

    private val color67 = Color(871066456)

    private val color68 = Color(4294697694L)

    private val color69 = Color(4289478961L)

    private val color70 = Color(866926897)

    /**
     * Backs secondaryAccent() and AppTheme's tertiary default.
     */
    private val color71 = Color(4278220686L)

    private val color72 = Color(855668622)

    private val color73 = Color(1929410446)

    private val color74 = Color(4279657330L)

    private val color75 = Color(4294069345L)

    private val color76 = Color(867061880)

    private val color77 = Color(4293776345L)

    /**
     * Reached through getColor78() as AppTheme's fourthDotColor.
     */
    private val color78 = Color(4288292965L)

    private val color79 = Color(865740901)

    private val color80 = Color(4289012289L)

    private val color81 = Color(866460225)

    private val color82 = Color(4291951838L)

    private val color83 = Color(4283285617L)

    private val color84 = Color(860733553)

    /**
     * Backs statusActive(). Its inactive counterpart, statusInactive(), is color31.
     */
    private val color85 = Color(4279797306L)

    private val color86 = Color(4293457151L)

    private val color87 = Color(4286525658L)

    private val color88 = Color(863973594)

    private val color89 = Color(4283634590L)

    private val color90 = Color(861082526)

    private val color91 = Color(4293938798L)

    private val color92 = Color(871386734)

    private val color93 = Color(1308622847)

    private val color94 = Color(863413964)

    /**
     * Backs bannerBackground() and infoBackground(); the profile forms read the latter as
     * infoBackgroundColor.
     */
    private val color95 = Color(4292275711L)

    private val color96 = Color(4285966028L)

    /**
     * Backs AppTheme's accentPale and all ten accentLight category defaults.
     */
    private val color97 = Color(4292737013L)

    /**
     * Backs barColor().
     */
    private val color98 = Color(4285713091L)

    /**
     * Reached through getColor99() as AppTheme's firstDotColor, and backs secondary() here.
     */
    private val color99 = Color(4281513130L)

    private val color100 = Color(858961066)

    /**
     * Backs the accent roles: accent, accent(), accentColor(), cursor(), cursorColor and
     * highlightBorderColor. It also backs AppTheme's secondary, accent, accentDark and icon
     * category defaults, and actionLabelStyle through accent().
     */
    private val color101 = Color(4279342732L)

    private val color102 = Color(4278215258L)

    /**
     * Backs transparent() and getColor103().
     */
    private val color103 = Color(0)

    private val color104 = Color(252394336)

    /**
     * Backs the surface and background roles, onPrimary, white, white100, buttonTextColor,
     * badgeText and toolbarContent. It also backs AppTheme's onSecondary, surface, background, tab
     * and top bar defaults.
     */
    private val color105 = Color(4294967295L)

    private val color106 = Color(452984831)

    private val color107 = Color(1090519039)

    /**
     * Backs buttonRippleColor(), a separate entry from rippleColor(), which is color4.
     */
    private val color108 = Color(2164260863L)

    /**
     * Backs progressBackground(), while the track roles use color12.
     */
    private val color109 = Color(3439329279L)

    /**
     * Backs debugBackground().
     */
    private val color110 = Color(4294963144L)

    private val color111 = Color(4294953028L)

    /**
     * Reached through getColor112() as AppTheme's thirdDotColor.
     */
    private val color112 = Color(4294291968L)

    private val color113 = Color(871739904)

    private val color114 = Color(4289822212L)

    private val color115 = Color(4284039176L)

    private val color116 = Color(861487112)

    /**
     * The returned long is Compose's packed Color value, not the ARGB literal above. Pass it where
     * a Color is expected and do not compare it with those literals.
     */
    @JvmStatic
    fun getColor3(): Color = color3

    @JvmStatic
    fun getColor4(): Color = color4

    @JvmStatic
    fun getColor6(): Color = color6

    @JvmStatic
    fun getColor7(): Color = color7

    @JvmStatic
    fun getColor8(): Color = color8

    @JvmStatic
    fun getColor9(): Color = color9

    @JvmStatic
    fun getColor10(): Color = color10

    @JvmStatic
    fun getColor11(): Color = color11

    @JvmStatic
    fun getColor12(): Color = color12

    @JvmStatic
    fun getColor13(): Color = color13

    @JvmStatic
    fun getColor14(): Color = color14

    @JvmStatic
    fun getColor16(): Color = color16

    @JvmStatic
    fun getColor18(): Color = color18

    @JvmStatic
    fun getColor27(): Color = color27

    @JvmStatic
    fun getColor29(): Color = color29

    @JvmStatic
    fun getColor30(): Color = color30

    @JvmStatic
    fun getColor32(): Color = color32

    @JvmStatic
    fun getColor33(): Color = color33

    @JvmStatic
    fun getColor34(): Color = color34

    @JvmStatic
    fun getColor36(): Color = color36

    @JvmStatic
    fun getColor37(): Color = color37

    @JvmStatic
    fun getColor38(): Color = color38

    @JvmStatic
    fun getColor39(): Color = color39

    @JvmStatic
    fun getColor40(): Color = color40

    @JvmStatic
    fun getColor41(): Color = color41

    @JvmStatic
    fun getColor42(): Color = color42

    @JvmStatic
    fun getColor43(): Color = color43

    @JvmStatic
    fun getColor44(): Color = color44

    @JvmStatic
    fun getColor45(): Color = color45

    @JvmStatic
    fun getColor46(): Color = color46

    @JvmStatic
    fun getColor50(): Color = color50

    /**
     * Returns color53, which holds the same literal as color38, so getColor53() and getColor38()
     * give equal Colors, but editing one field leaves the other unchanged.
     */
    @JvmStatic
    fun getColor53(): Color = color53

    @JvmStatic
    fun getColor54(): Color = color54

    @JvmStatic
    fun getColor55(): Color = color55

    @JvmStatic
    fun getColor56(): Color = color56

    @JvmStatic
    fun getColor59(): Color = color59

    @JvmStatic
    fun getColor60(): Color = color60

    @JvmStatic
    fun getColor62(): Color = color62

    @JvmStatic
    fun getColor63(): Color = color63

    @JvmStatic
    fun getColor64(): Color = color64

    @JvmStatic
    fun getColor65(): Color = color65

    @JvmStatic
    fun getColor66(): Color = color66

    @JvmStatic
    fun getColor67(): Color = color67

    @JvmStatic
    fun getColor69(): Color = color69

    @JvmStatic
    fun getColor71(): Color = color71

    @JvmStatic
    fun getColor72(): Color = color72

    @JvmStatic
    fun getColor74(): Color = color74

    @JvmStatic
    fun getColor75(): Color = color75

    @JvmStatic
    fun getColor76(): Color = color76

    @JvmStatic
    fun getColor78(): Color = color78

    @JvmStatic
    fun getColor79(): Color = color79

    @JvmStatic
    fun getColor80(): Color = color80

    @JvmStatic
    fun getColor81(): Color = color81

    @JvmStatic
    fun getColor93(): Color = color93

    @JvmStatic
    fun getColor95(): Color = color95

    @JvmStatic
    fun getColor97(): Color = color97

    @JvmStatic
    fun getColor98(): Color = color98

    @JvmStatic
    fun getColor99(): Color = color99

    @JvmStatic
    fun getColor100(): Color = color100

    @JvmStatic
    fun getColor101(): Color = color101

    @JvmStatic
    fun getColor102(): Color = color102

    @JvmStatic
    fun getColor103(): Color = color103

    @JvmStatic
    fun getColor104(): Color = color104

    @JvmStatic
    fun getColor105(): Color = color105

    @JvmStatic
    fun getColor106(): Color = color106

    @JvmStatic
    fun getColor108(): Color = color108

    @JvmStatic
    fun getColor109(): Color = color109

    @JvmStatic
    fun getColor110(): Color = color110

    @JvmStatic
    fun getColor111(): Color = color111

    @JvmStatic
    fun getColor112(): Color = color112

    @JvmStatic
    fun getColor113(): Color = color113

    @JvmStatic
    fun getColor114(): Color = color114

    @JvmStatic
    fun getColor115(): Color = color115

    @JvmStatic
    fun getColor116(): Color = color116

    // Semantic roles, named as the screens read them. Each one is a palette entry above.

    val BodyText: Color = color38
    /**
     * Holds the same entry as cardBackground and CardContainer's sibling roles; the capitalised
     * names are separate properties, not aliases of the lower-case ones.
     */
    val CardContainer: Color = color105
    val HeadingText: Color = color18
    /**
     * Outline and outline would both compile to a getOutline() getter and clash on the JVM, so
     * this annotation renames the capitalised one for Java callers.
     */
    @get:JvmName("getOutlineValue")
    val Outline: Color = color34
    /**
     * The property compiles to getAccent() and the function to accent(), so both coexist and Java
     * sees both.
     */
    val accent: Color = color101
    fun accent(): Color = color101
    fun accentColor(): Color = color101
    fun asteriskColor(): Color = color56
    val avatarBackground: Color = color12
    fun avatarIconTint(): Color = color18
    val background: Color = color105
    fun background(): Color = color105
    val backgroundColor: Color = color105
    fun backgroundColor(): Color = color105
    val backgroundSecondary: Color = color12
    fun badgeBackground(): Color = color56
    fun badgeText(): Color = color105
    fun bannerBackground(): Color = color95
    fun bannerHeaderBackground(): Color = color18
    fun barColor(): Color = color98
    fun bodyTextColor(): Color = color38
    val border: Color = color34
    val bottomBarContainer: Color = color105
    fun bottomBarContainer(): Color = color105
    fun bottomBarTint(): Color = color18
    val brandedText: Color = color18
    val bulletIconBackground: Color = color12
    fun bulletText(): Color = color38
    fun bulletTextColor(): Color = color38
    fun buttonBackground(): Color = color18
    fun buttonContainerColor(): Color = color18
    fun buttonRippleColor(): Color = color108
    fun buttonText(): Color = color18
    fun buttonTextColor(): Color = color105
    fun captionTextColor(): Color = color37
    val cardBackground: Color = color105
    fun cardBackground(): Color = color105
    fun checkmarkBackground(): Color = color18
    fun chevronTint(): Color = color18
    fun chipLabelBackground(): Color = color12
    val containerBackground: Color = color105
    fun contentColor(): Color = color38
    val contentSecondary: Color = color37
    fun controlsColor(): Color = color105
    val counterText: Color = color37
    fun cursor(): Color = color101
    val cursorColor: Color = color101
    fun debugBackground(): Color = color110
    fun defaultEntryColor(): Color = color18
    fun descriptionBackgroundColor(): Color = color12
    fun descriptionTextColor(): Color = color38
    fun detailColor(): Color = color37
    fun dialogBackground(): Color = color105
    fun dialogColor(): Color = color105
    val disabledBackground: Color = color50
    fun disabledBorder(): Color = color34
    fun disabledContainer(): Color = color34
    fun disabledContent(): Color = color31
    fun disabledOnPrimary(): Color = color105
    fun disabledOutline(): Color = color34
    fun disabledPrimary(): Color = color14
    val divider: Color = color34
    fun divider(): Color = color34
    val dividerColor: Color = color34
    fun dividerColor(): Color = color34
    val error: Color = color56
    val errorBackground: Color = color62
    fun errorBackground(): Color = color62
    fun errorColor(): Color = color56
    fun favoriteEntryColor(): Color = color66
    val fieldBackground: Color = color105
    fun firstStripeColor(): Color = color12
    val headerBackground: Color = color18
    val headerForeground: Color = color105
    val headerText: Color = color18
    fun headingText(): Color = color18
    val highlightBorderColor: Color = color101
    val icon: Color = color18
    val iconBackground: Color = color12
    fun iconBackground(): Color = color12
    fun iconBackgroundColor(): Color = color12
    val iconTint: Color = color18
    fun iconTint(): Color = color18
    fun imageBackground(): Color = color12
    fun imageCircleBackground(): Color = color12
    fun inactiveBorder(): Color = color34
    fun infoBackground(): Color = color95
    fun infoIconTint(): Color = color18
    val infoText: Color = color38
    val inputBackground: Color = color105
    fun inverseBackground(): Color = color105
    fun inverseContent(): Color = color18
    val labelColor: Color = color38
    val linkColor: Color = color7
    fun linkColor(): Color = color7
    fun linkTextColor(): Color = color7
    fun logoBackground(): Color = color18
    fun menuText(): Color = color38
    fun messageColor(): Color = color38
    fun mutedText(): Color = color36
    /**
     * Returns color105, while AppTheme's onPrimary default is color38 through getColor38(), so the
     * two onPrimary values are not tied together.
     */
    val onPrimary: Color = color105
    fun onPrimary(): Color = color105
    val onSurface: Color = color38
    fun onSurface(): Color = color38
    val outline: Color = color34
    fun overlineText(): Color = color37
    fun photoCaptionColor(): Color = color37
    fun placeholderColor(): Color = color36
    val primary: Color = color18
    fun primary(): Color = color18
    fun primaryBackground(): Color = color105
    val primaryTextColor: Color = color38
    fun progressBackground(): Color = color109
    fun progressColor(): Color = color18
    fun progressTrackColor(): Color = color12
    fun radioBackground(): Color = color105
    fun radioColor(): Color = color18
    fun requiredFieldsBackgroundColor(): Color = color12
    fun requiredFieldsTextColor(): Color = color38
    val resultText: Color = color38
    fun rippleColor(): Color = color4
    val sand: Color = color27
    fun screenBackground(): Color = color10
    fun searchBackground(): Color = color12
    fun secondStripeColor(): Color = color105
    /**
     * Returns color99, while AppTheme's secondary default is color101, so ThemeColors.secondary()
     * and AppTheme.secondary differ.
     */
    fun secondary(): Color = color99
    fun secondaryAccent(): Color = color71
    fun secondaryBackground(): Color = color12
    fun secondaryButtonColor(): Color = color18
    val secondaryTextColor: Color = color37
    fun secondaryTextColor(): Color = color37
    val sectionBackground: Color = color10
    fun sectionHeadingColor(): Color = color18
    /**
     * Builds a new TextStyle on each call and sets no font family, so the Text that uses it
     * supplies one.
     */
    fun sectionHeadingStyle(): TextStyle = TextStyle(color = color18, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)

    val sectionText: Color = color18
    fun selectedIndicatorColor(): Color = color18
    fun statusActive(): Color = color85
    fun statusInactive(): Color = color31
    fun subtitleText(): Color = color37
    fun surface(): Color = color105
    fun surfaceColor(): Color = color105
    val surfaceVariant: Color = color12
    val textButtonColor: Color = color18
    fun textColor(): Color = color38
    val textPrimary: Color = color38
    fun textPrimary(): Color = color38
    /**
     * textSecondary returns color18, the primary colour, while secondaryTextColor returns color37.
     * AppTypography's title and labelStyle read textSecondary(), so those styles draw in color18.
     */
    val textSecondary: Color = color18
    fun textSecondary(): Color = color18
    fun titleColor(): Color = color18
    val titleText: Color = color18
    fun titleText(): Color = color18
    fun titleTextColor(): Color = color18
    fun toolbarContent(): Color = color105
    fun trackColor(): Color = color12
    fun transparent(): Color = color103
    fun unselectedIndicatorColor(): Color = color14
    /**
     * Color.Unspecified is Compose's "no colour set" value, so a component given it falls back to
     * its own default.
     */
    fun unset(): Color = Color.Unspecified
    fun videoBackground(): Color = color3
    /**
     * white and white100 both return color105, the same entry as the surface roles.
     */
    val white: Color = color105
    val white100: Color = color105
}
