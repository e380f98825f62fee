package com.dordevan.branding.theme;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Palette of Compose colors, each built once when the class loads. A getter returns the same
 * stored value on every call.
 */
public abstract class ThemeColors {

    /**
     * Each literal is a 32-bit ARGB number with alpha in the top 8 bits, then red, green and blue.
     * A top byte of 0x80 means alpha 128 of 255, about half opacity. Literals above 2147483647
     * need the L suffix and take the long overload of Color, while smaller ones take the int
     * overload, which reads the same 32 bits.
     */
    private static final long color1 = ColorKt.Color(4278899653L);

    private static final long color2 = ColorKt.Color(856347589);

    private static final long color3 = ColorKt.Color(4278190080L);

    private static final long color4 = ColorKt.Color(855638016);

    private static final long color5 = ColorKt.Color(3003121664L);

    private static final long color6 = ColorKt.Color(4288282624L);

    private static final long color7 = ColorKt.Color(4278214825L);

    private static final long color8 = ColorKt.Color(4291617006L);

    private static final long color9 = ColorKt.Color(118176608);

    private static final long color10 = ColorKt.Color(4294507002L);

    private static final long color11 = ColorKt.Color(336280416);

    private static final long color12 = ColorKt.Color(4293718259L);

    private static final long color13 = ColorKt.Color(1275804512);

    private static final long color14 = ColorKt.Color(4290102479L);

    private static final long color15 = ColorKt.Color(4287669943L);

    private static final long color16 = ColorKt.Color(4282147456L);

    private static final long color17 = ColorKt.Color(856374112);

    private static final long color18 = ColorKt.Color(4278926176L);

    private static final long color19 = ColorKt.Color(4294935253L);

    private static final long color20 = ColorKt.Color(872383189);

    private static final long color21 = ColorKt.Color(4282361071L);

    private static final long color22 = ColorKt.Color(859809007);

    private static final long color23 = ColorKt.Color(4290995397L);

    private static final long color24 = ColorKt.Color(868443333);

    private static final long color25 = ColorKt.Color(4290580449L);

    private static final long color26 = ColorKt.Color(868028385);

    private static final long color27 = ColorKt.Color(4294177264L);

    private static final long color28 = ColorKt.Color(858993459);

    private static final long color29 = ColorKt.Color(1077097267);

    private static final long color30 = ColorKt.Color(1714631475);

    private static final long color31 = ColorKt.Color(4288124823L);

    private static final long color32 = ColorKt.Color(2570269491L);

    private static final long color33 = ColorKt.Color(3425907507L);

    private static final long color34 = ColorKt.Color(4291611852L);

    /**
     * Same literal as color31. Editing one does not change the other.
     */
    private static final long color35 = ColorKt.Color(4288124823L);

    private static final long color36 = ColorKt.Color(4287006342L);

    private static final long color37 = ColorKt.Color(4284243036L);

    private static final long color38 = ColorKt.Color(4281545523L);

    private static final long color39 = ColorKt.Color(4283256141L);

    private static final long color40 = ColorKt.Color(4293327556L);

    private static final long color41 = ColorKt.Color(4288794199L);

    private static final long color42 = ColorKt.Color(4286757160L);

    private static final long color43 = ColorKt.Color(864205096);

    private static final long color44 = ColorKt.Color(4284587264L);

    private static final long color45 = ColorKt.Color(862035200);

    private static final long color46 = ColorKt.Color(4281882884L);

    private static final long color47 = ColorKt.Color(4293675654L);

    private static final long color48 = ColorKt.Color(871123590);

    private static final long color49 = ColorKt.Color(4294962567L);

    private static final long color50 = ColorKt.Color(4294046193L);

    private static final long color51 = ColorKt.Color(4278920032L);

    private static final long color52 = ColorKt.Color(856367968);

    /**
     * Same literal as color38. The two are separate constants.
     */
    private static final long color53 = ColorKt.Color(4281545523L);

    private static final long color54 = ColorKt.Color(3207803699L);

    private static final long color55 = ColorKt.Color(4294901502L);

    private static final long color56 = ColorKt.Color(4291822107L);

    private static final long color57 = ColorKt.Color(869270043);

    private static final long color58 = ColorKt.Color(4294067268L);

    private static final long color59 = ColorKt.Color(4292752463L);

    private static final long color60 = ColorKt.Color(4294218038L);

    private static final long color61 = ColorKt.Color(871665974);

    private static final long color62 = ColorKt.Color(4294898156L);

    private static final long color63 = ColorKt.Color(4294955717L);

    private static final long color64 = ColorKt.Color(1728041669);

    private static final long color65 = ColorKt.Color(4293626234L);

    private static final long color66 = ColorKt.Color(4293618520L);

    private static final long color67 = ColorKt.Color(871066456);

    private static final long color68 = ColorKt.Color(4294697694L);

    private static final long color69 = ColorKt.Color(4289478961L);

    private static final long color70 = ColorKt.Color(866926897);

    private static final long color71 = ColorKt.Color(4278220686L);

    private static final long color72 = ColorKt.Color(855668622);

    private static final long color73 = ColorKt.Color(1929410446);

    private static final long color74 = ColorKt.Color(4279657330L);

    private static final long color75 = ColorKt.Color(4294069345L);

    private static final long color76 = ColorKt.Color(867061880);

    private static final long color77 = ColorKt.Color(4293776345L);

    private static final long color78 = ColorKt.Color(4288292965L);

    private static final long color79 = ColorKt.Color(865740901);

    private static final long color80 = ColorKt.Color(4289012289L);

    private static final long color81 = ColorKt.Color(866460225);

    private static final long color82 = ColorKt.Color(4291951838L);

    private static final long color83 = ColorKt.Color(4283285617L);

    private static final long color84 = ColorKt.Color(860733553);

    private static final long color85 = ColorKt.Color(4279797306L);

    private static final long color86 = ColorKt.Color(4293457151L);

    private static final long color87 = ColorKt.Color(4286525658L);

    private static final long color88 = ColorKt.Color(863973594);

    private static final long color89 = ColorKt.Color(4283634590L);

    private static final long color90 = ColorKt.Color(861082526);

    private static final long color91 = ColorKt.Color(4293938798L);

    private static final long color92 = ColorKt.Color(871386734);

    private static final long color93 = ColorKt.Color(1308622847);

    private static final long color94 = ColorKt.Color(863413964);

    private static final long color95 = ColorKt.Color(4292275711L);

    private static final long color96 = ColorKt.Color(4285966028L);

    private static final long color97 = ColorKt.Color(4292737013L);

    private static final long color98 = ColorKt.Color(4285713091L);

    private static final long color99 = ColorKt.Color(4281513130L);

    private static final long color100 = ColorKt.Color(858961066);

    private static final long color101 = ColorKt.Color(4279342732L);

    private static final long color102 = ColorKt.Color(4278215258L);

    private static final long color103 = ColorKt.Color(0);

    private static final long color104 = ColorKt.Color(252394336);

    private static final long color105 = ColorKt.Color(4294967295L);

    private static final long color106 = ColorKt.Color(452984831);

    private static final long color107 = ColorKt.Color(1090519039);

    private static final long color108 = ColorKt.Color(2164260863L);

    private static final long color109 = ColorKt.Color(3439329279L);

    private static final long color110 = ColorKt.Color(4294963144L);

    private static final long color111 = ColorKt.Color(4294953028L);

    private static final long color112 = ColorKt.Color(4294291968L);

    private static final long color113 = ColorKt.Color(871739904);

    private static final long color114 = ColorKt.Color(4289822212L);

    private static final long color115 = ColorKt.Color(4284039176L);

    private static final long color116 = ColorKt.Color(861487112);

    /**
     * The returned long is Compose's packed Color value, not the ARGB literal above. Pass it where
     * a Color is expected and do not compare it with those literals.
     */
    public static final long getColor3() {
        return color3;
    }

    public static final long getColor4() {
        return color4;
    }

    public static final long getColor6() {
        return color6;
    }

    public static final long getColor7() {
        return color7;
    }

    public static final long getColor8() {
        return color8;
    }

    public static final long getColor9() {
        return color9;
    }

    public static final long getColor10() {
        return color10;
    }

    public static final long getColor11() {
        return color11;
    }

    public static final long getColor12() {
        return color12;
    }

    public static final long getColor13() {
        return color13;
    }

    public static final long getColor14() {
        return color14;
    }

    public static final long getColor16() {
        return color16;
    }

    public static final long getColor18() {
        return color18;
    }

    public static final long getColor27() {
        return color27;
    }

    public static final long getColor29() {
        return color29;
    }

    public static final long getColor30() {
        return color30;
    }

    public static final long getColor32() {
        return color32;
    }

    public static final long getColor33() {
        return color33;
    }

    public static final long getColor34() {
        return color34;
    }

    public static final long getColor36() {
        return color36;
    }

    public static final long getColor37() {
        return color37;
    }

    public static final long getColor38() {
        return color38;
    }

    public static final long getColor39() {
        return color39;
    }

    public static final long getColor40() {
        return color40;
    }

    public static final long getColor41() {
        return color41;
    }

    public static final long getColor42() {
        return color42;
    }

    public static final long getColor43() {
        return color43;
    }

    public static final long getColor44() {
        return color44;
    }

    public static final long getColor45() {
        return color45;
    }

    public static final long getColor46() {
        return color46;
    }

    public static final long getColor50() {
        return color50;
    }

    public static final long getColor53() {
        return color53;
    }

    public static final long getColor54() {
        return color54;
    }

    public static final long getColor55() {
        return color55;
    }

    public static final long getColor56() {
        return color56;
    }

    public static final long getColor59() {
        return color59;
    }

    public static final long getColor60() {
        return color60;
    }

    public static final long getColor62() {
        return color62;
    }

    public static final long getColor63() {
        return color63;
    }

    public static final long getColor64() {
        return color64;
    }

    public static final long getColor65() {
        return color65;
    }

    public static final long getColor66() {
        return color66;
    }

    public static final long getColor67() {
        return color67;
    }

    public static final long getColor69() {
        return color69;
    }

    public static final long getColor71() {
        return color71;
    }

    public static final long getColor72() {
        return color72;
    }

    public static final long getColor74() {
        return color74;
    }

    public static final long getColor75() {
        return color75;
    }

    public static final long getColor76() {
        return color76;
    }

    public static final long getColor78() {
        return color78;
    }

    public static final long getColor79() {
        return color79;
    }

    public static final long getColor80() {
        return color80;
    }

    public static final long getColor81() {
        return color81;
    }

    public static final long getColor93() {
        return color93;
    }

    public static final long getColor95() {
        return color95;
    }

    public static final long getColor97() {
        return color97;
    }

    public static final long getColor98() {
        return color98;
    }

    public static final long getColor99() {
        return color99;
    }

    public static final long getColor100() {
        return color100;
    }

    public static final long getColor101() {
        return color101;
    }

    public static final long getColor102() {
        return color102;
    }

    public static final long getColor103() {
        return color103;
    }

    public static final long getColor104() {
        return color104;
    }

    public static final long getColor105() {
        return color105;
    }

    public static final long getColor106() {
        return color106;
    }

    public static final long getColor108() {
        return color108;
    }

    public static final long getColor109() {
        return color109;
    }

    public static final long getColor110() {
        return color110;
    }

    public static final long getColor111() {
        return color111;
    }

    public static final long getColor112() {
        return color112;
    }

    public static final long getColor113() {
        return color113;
    }

    public static final long getColor114() {
        return color114;
    }

    public static final long getColor115() {
        return color115;
    }

    public static final long getColor116() {
        return color116;
    }
}
