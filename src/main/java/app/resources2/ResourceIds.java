package app.resources2;

//  Resource IDs.
public abstract class ResourceIds {

    //  For  A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z
    public static final int upperA     = 2131231237;
    /**
     * Each field here is a static final int initialised with a literal, so Java treats it as a
     * compile-time constant and copies the number into every class that reads it. After changing a
     * value, recompile every class that uses it, or those classes keep the old number.
     */
    public static final int upperA0    = 2131231314;
    public static final int upperA1    = 2131231397;
    public static final int upperA2    = 2131231484;
    public static final int upperA3    = 2131231560;
    public static final int upperA4    = 2131231631;

    /**
     * The gaps between letters are not uniform: upperB - upperA is 1, but upperC - upperB is 2 and
     * upperK - upperJ is 3. Look each value up by its name, never by adding an offset to another
     * letter.
     */
    public static final int upperB     = 2131231238;
    /**
     * Within each column, the values rise from A to Z: upperA0 is 2131231314 and upperZ0 is
     * 2131231355. Within a letter, they rise from the bare name through suffixes 0 to 4.
     */
    public static final int upperB0    = 2131231315;
    public static final int upperB1    = 2131231398;
    public static final int upperB2    = 2131231485;
    public static final int upperB3    = 2131231561;
    public static final int upperB4    = 2131231633;

    public static final int upperC     = 2131231240;
    public static final int upperC0    = 2131231316;
    public static final int upperC1    = 2131231399;
    public static final int upperC2    = 2131231486;
    public static final int upperC3    = 2131231562;
    public static final int upperC4    = 2131231634;

    public static final int upperD     = 2131231242;
    public static final int upperD0    = 2131231317;
    public static final int upperD1    = 2131231400;
    public static final int upperD2    = 2131231487;
    public static final int upperD3    = 2131231563;
    public static final int upperD4    = 2131231635;

    public static final int upperE     = 2131231243;
    public static final int upperE0    = 2131231318;
    public static final int upperE1    = 2131231401;
    public static final int upperE2    = 2131231488;
    public static final int upperE3    = 2131231564;
    public static final int upperE4    = 2131231636;

    public static final int upperF     = 2131231244;
    public static final int upperF0    = 2131231319;
    public static final int upperF1    = 2131231402;
    public static final int upperF2    = 2131231489;
    public static final int upperF3    = 2131231565;
    public static final int upperF4    = 2131231637;

    public static final int upperG     = 2131231245;
    public static final int upperG0    = 2131231320;
    public static final int upperG1    = 2131231404;
    public static final int upperG2    = 2131231490;
    public static final int upperG3    = 2131231566;
    /**
     * The suffix 4 column has the widest gaps: upperG4 - upperF4 is 4, and upperS4 - upperR4 is
     * 12.
     */
    public static final int upperG4    = 2131231641;

    public static final int upperH     = 2131231246;
    public static final int upperH0    = 2131231321;
    public static final int upperH1    = 2131231405;
    public static final int upperH2    = 2131231491;
    public static final int upperH3    = 2131231567;
    public static final int upperH4    = 2131231642;

    public static final int upperI     = 2131231248;
    public static final int upperI0    = 2131231322;
    public static final int upperI1    = 2131231406;
    public static final int upperI2    = 2131231492;
    public static final int upperI3    = 2131231568;
    public static final int upperI4    = 2131231643;

    public static final int upperJ     = 2131231250;
    public static final int upperJ0    = 2131231323;
    public static final int upperJ1    = 2131231407;
    public static final int upperJ2    = 2131231494;
    public static final int upperJ3    = 2131231569;
    public static final int upperJ4    = 2131231644;

    public static final int upperK     = 2131231253;
    public static final int upperK0    = 2131231324;
    public static final int upperK1    = 2131231409;
    public static final int upperK2    = 2131231495;
    public static final int upperK3    = 2131231573;
    public static final int upperK4    = 2131231645;

    public static final int upperL     = 2131231254;
    public static final int upperL0    = 2131231325;
    public static final int upperL1    = 2131231410;
    public static final int upperL2    = 2131231496;
    public static final int upperL3    = 2131231574;
    public static final int upperL4    = 2131231646;

    public static final int upperM     = 2131231255;
    public static final int upperM0    = 2131231330;
    public static final int upperM1    = 2131231413;
    public static final int upperM2    = 2131231497;
    public static final int upperM3    = 2131231575;
    public static final int upperM4    = 2131231648;

    public static final int upperN     = 2131231256;
    public static final int upperN0    = 2131231331;
    public static final int upperN1    = 2131231414;
    public static final int upperN2    = 2131231498;
    public static final int upperN3    = 2131231576;
    public static final int upperN4    = 2131231649;

    public static final int upperO     = 2131231259;
    public static final int upperO0    = 2131231333;
    public static final int upperO1    = 2131231415;
    public static final int upperO2    = 2131231499;
    public static final int upperO3    = 2131231579;
    public static final int upperO4    = 2131231650;

    public static final int upperP     = 2131231260;
    public static final int upperP0    = 2131231334;
    public static final int upperP1    = 2131231416;
    public static final int upperP2    = 2131231500;
    public static final int upperP3    = 2131231580;
    public static final int upperP4    = 2131231651;

    public static final int upperQ     = 2131231261;
    public static final int upperQ0    = 2131231338;
    public static final int upperQ1    = 2131231418;
    public static final int upperQ2    = 2131231503;
    public static final int upperQ3    = 2131231584;
    public static final int upperQ4    = 2131231652;

    public static final int upperR     = 2131231262;
    public static final int upperR0    = 2131231339;
    public static final int upperR1    = 2131231419;
    public static final int upperR2    = 2131231504;
    public static final int upperR3    = 2131231585;
    public static final int upperR4    = 2131231653;

    public static final int upperS     = 2131231263;
    public static final int upperS0    = 2131231340;
    public static final int upperS1    = 2131231420;
    public static final int upperS2    = 2131231505;
    public static final int upperS3    = 2131231586;
    /**
     * upperS4 is the last uppercase suffix 4 entry. Uppercase T to Z have no suffix 4, unlike the
     * lowercase block where every letter has one.
     */
    public static final int upperS4    = 2131231665;

    public static final int upperT     = 2131231264;
    public static final int upperT0    = 2131231346;
    public static final int upperT1    = 2131231423;
    public static final int upperT2    = 2131231507;
    /**
     * Uppercase T to Z stop at suffix 3. Code that picks a name by letter and suffix must not
     * expect an uppercase T to Z with suffix 4.
     */
    public static final int upperT3    = 2131231587;

    public static final int upperU     = 2131231265;
    public static final int upperU0    = 2131231347;
    public static final int upperU1    = 2131231425;
    public static final int upperU2    = 2131231508;
    public static final int upperU3    = 2131231588;

    public static final int upperV     = 2131231266;
    public static final int upperV0    = 2131231349;
    public static final int upperV1    = 2131231426;
    public static final int upperV2    = 2131231514;
    public static final int upperV3    = 2131231591;

    public static final int upperW     = 2131231267;
    public static final int upperW0    = 2131231351;
    public static final int upperW1    = 2131231427;
    public static final int upperW2    = 2131231515;
    public static final int upperW3    = 2131231592;

    public static final int upperX     = 2131231268;
    public static final int upperX0    = 2131231352;
    public static final int upperX1    = 2131231428;
    public static final int upperX2    = 2131231516;
    public static final int upperX3    = 2131231593;

    public static final int upperY     = 2131231269;
    public static final int upperY0    = 2131231354;
    public static final int upperY1    = 2131231430;
    public static final int upperY2    = 2131231518;
    public static final int upperY3    = 2131231594;

    public static final int upperZ     = 2131231270;
    public static final int upperZ0    = 2131231355;
    public static final int upperZ1    = 2131231431;
    public static final int upperZ2    = 2131231519;
    public static final int upperZ3    = 2131231596;

    //  For a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z
    public static final int lowerA     = 2131230890;
    /**
     * The lowercase bare letters are spread far more unevenly than the uppercase ones. lowerB -
     * lowerA is 68 and lowerC - lowerB is 94, while lowerD through lowerY are nearly consecutive.
     */
    public static final int lowerA0    = 2131231271;
    public static final int lowerA1    = 2131231356;
    public static final int lowerA2    = 2131231432;
    public static final int lowerA3    = 2131231520;
    public static final int lowerA4    = 2131231597;

    public static final int lowerB     = 2131230958;
    public static final int lowerB0    = 2131231272;
    public static final int lowerB1    = 2131231361;
    public static final int lowerB2    = 2131231434;
    public static final int lowerB3    = 2131231525;
    public static final int lowerB4    = 2131231598;

    public static final int lowerC     = 2131231052;
    public static final int lowerC0    = 2131231273;
    public static final int lowerC1    = 2131231362;
    public static final int lowerC2    = 2131231436;
    public static final int lowerC3    = 2131231526;
    public static final int lowerC4    = 2131231599;

    public static final int lowerD     = 2131231053;
    public static final int lowerD0    = 2131231274;
    public static final int lowerD1    = 2131231363;
    public static final int lowerD2    = 2131231437;
    public static final int lowerD3    = 2131231527;
    public static final int lowerD4    = 2131231600;

    public static final int lowerE     = 2131231054;
    public static final int lowerE0    = 2131231275;
    public static final int lowerE1    = 2131231364;
    /**
     * lowerE2 - lowerD2 is 16, the largest step in the lowercase suffix 2 column. Values in one
     * column are ordered but not contiguous.
     */
    public static final int lowerE2    = 2131231453;
    public static final int lowerE3    = 2131231529;
    public static final int lowerE4    = 2131231602;

    public static final int lowerF     = 2131231055;
    public static final int lowerF0    = 2131231276;
    public static final int lowerF1    = 2131231366;
    public static final int lowerF2    = 2131231454;
    public static final int lowerF3    = 2131231530;
    public static final int lowerF4    = 2131231603;

    public static final int lowerG     = 2131231056;
    public static final int lowerG0    = 2131231277;
    public static final int lowerG1    = 2131231369;
    public static final int lowerG2    = 2131231455;
    public static final int lowerG3    = 2131231531;
    public static final int lowerG4    = 2131231604;

    public static final int lowerH     = 2131231057;
    public static final int lowerH0    = 2131231278;
    public static final int lowerH1    = 2131231370;
    public static final int lowerH2    = 2131231456;
    public static final int lowerH3    = 2131231532;
    public static final int lowerH4    = 2131231605;

    public static final int lowerI     = 2131231058;
    public static final int lowerI0    = 2131231279;
    public static final int lowerI1    = 2131231372;
    public static final int lowerI2    = 2131231457;
    public static final int lowerI3    = 2131231533;
    public static final int lowerI4    = 2131231606;

    public static final int lowerJ     = 2131231059;
    public static final int lowerJ0    = 2131231280;
    public static final int lowerJ1    = 2131231375;
    public static final int lowerJ2    = 2131231458;
    public static final int lowerJ3    = 2131231534;
    public static final int lowerJ4    = 2131231608;

    public static final int lowerK     = 2131231060;
    public static final int lowerK0    = 2131231281;
    public static final int lowerK1    = 2131231376;
    public static final int lowerK2    = 2131231461;
    public static final int lowerK3    = 2131231535;
    public static final int lowerK4    = 2131231609;

    public static final int lowerL     = 2131231061;
    public static final int lowerL0    = 2131231283;
    public static final int lowerL1    = 2131231377;
    public static final int lowerL2    = 2131231462;
    public static final int lowerL3    = 2131231537;
    public static final int lowerL4    = 2131231610;

    public static final int lowerM     = 2131231062;
    public static final int lowerM0    = 2131231284;
    public static final int lowerM1    = 2131231379;
    public static final int lowerM2    = 2131231463;
    public static final int lowerM3    = 2131231538;
    public static final int lowerM4    = 2131231611;

    public static final int lowerN     = 2131231063;
    public static final int lowerN0    = 2131231285;
    public static final int lowerN1    = 2131231380;
    public static final int lowerN2    = 2131231464;
    public static final int lowerN3    = 2131231539;
    public static final int lowerN4    = 2131231612;

    public static final int lowerO     = 2131231064;
    public static final int lowerO0    = 2131231286;
    public static final int lowerO1    = 2131231383;
    public static final int lowerO2    = 2131231466;
    public static final int lowerO3    = 2131231540;
    public static final int lowerO4    = 2131231613;

    public static final int lowerP     = 2131231065;
    public static final int lowerP0    = 2131231287;
    public static final int lowerP1    = 2131231384;
    public static final int lowerP2    = 2131231467;
    public static final int lowerP3    = 2131231541;
    public static final int lowerP4    = 2131231616;

    public static final int lowerQ     = 2131231066;
    public static final int lowerQ0    = 2131231288;
    public static final int lowerQ1    = 2131231386;
    public static final int lowerQ2    = 2131231468;
    public static final int lowerQ3    = 2131231545;
    public static final int lowerQ4    = 2131231617;

    public static final int lowerR     = 2131231067;
    public static final int lowerR0    = 2131231289;
    public static final int lowerR1    = 2131231388;
    public static final int lowerR2    = 2131231469;
    public static final int lowerR3    = 2131231546;
    public static final int lowerR4    = 2131231618;

    public static final int lowerS     = 2131231068;
    public static final int lowerS0    = 2131231290;
    public static final int lowerS1    = 2131231389;
    public static final int lowerS2    = 2131231470;
    public static final int lowerS3    = 2131231547;
    public static final int lowerS4    = 2131231619;

    public static final int lowerT     = 2131231069;
    public static final int lowerT0    = 2131231291;
    public static final int lowerT1    = 2131231390;
    public static final int lowerT2    = 2131231471;
    public static final int lowerT3    = 2131231551;
    public static final int lowerT4    = 2131231623;

    public static final int lowerU     = 2131231070;
    public static final int lowerU0    = 2131231292;
    public static final int lowerU1    = 2131231391;
    public static final int lowerU2    = 2131231473;
    public static final int lowerU3    = 2131231553;
    public static final int lowerU4    = 2131231624;

    /**
     * lowerV - lowerU is 2, because 2131231071 is not used by any name here. lowerC to lowerU are
     * otherwise consecutive.
     */
    public static final int lowerV     = 2131231072;
    public static final int lowerV0    = 2131231295;
    public static final int lowerV1    = 2131231392;
    public static final int lowerV2    = 2131231479;
    public static final int lowerV3    = 2131231555;
    public static final int lowerV4    = 2131231625;

    public static final int lowerW     = 2131231073;
    /**
     * lowerW0 - lowerV0 is 12, and lowerX0 - lowerW0 is 4. The numbers between them are not used
     * by any name in this class.
     */
    public static final int lowerW0    = 2131231307;
    public static final int lowerW1    = 2131231393;
    public static final int lowerW2    = 2131231480;
    public static final int lowerW3    = 2131231556;
    public static final int lowerW4    = 2131231626;

    public static final int lowerX     = 2131231074;
    public static final int lowerX0    = 2131231311;
    public static final int lowerX1    = 2131231394;
    public static final int lowerX2    = 2131231481;
    public static final int lowerX3    = 2131231557;
    public static final int lowerX4    = 2131231627;

    public static final int lowerY     = 2131231075;
    public static final int lowerY0    = 2131231312;
    public static final int lowerY1    = 2131231395;
    public static final int lowerY2    = 2131231482;
    public static final int lowerY3    = 2131231558;
    public static final int lowerY4    = 2131231628;

    /**
     * lowerZ is 160 above lowerY and sits just below upperA (2131231237). It does not follow the
     * run that lowerC through lowerY form.
     */
    public static final int lowerZ     = 2131231235;
    public static final int lowerZ0    = 2131231313;
    public static final int lowerZ1    = 2131231396;
    public static final int lowerZ2    = 2131231483;
    public static final int lowerZ3    = 2131231559;
    public static final int lowerZ4    = 2131231629;

    //  Drawables of the Compose design system (com.dordevan.branding).
    public static final int checkIcon = com.britezo.parenting.R.drawable.ic_check;
    public static final int checkmark = com.britezo.parenting.R.drawable.ic_checkmark;
    public static final int copyIcon = com.britezo.parenting.R.drawable.ic_copy;
    public static final int infoIcon = com.britezo.parenting.R.drawable.ic_info;
    public static final int logo = com.britezo.parenting.R.drawable.ic_logo;
    public static final int logoBackground = com.britezo.parenting.R.drawable.ic_logo_background;
    public static final int minusIcon = com.britezo.parenting.R.drawable.ic_minus;
    public static final int plusIcon = com.britezo.parenting.R.drawable.ic_plus;
    public static final int scaffoldIcon = com.britezo.parenting.R.drawable.ic_scaffold;
    public static final int switch_icon = com.britezo.parenting.R.drawable.ic_switch;
    public static final int whatsThisIcon = com.britezo.parenting.R.drawable.ic_whats_this;
}
