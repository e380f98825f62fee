/*
 * Gives named int constants for view ids that other code reads as ViewIds fields. The first part
 * holds literal values, with each field named after the hexadecimal form of its value. The last
 * part copies fields from the generated R.id class under names of its own. The literal fields are
 * static final ints set from literals, so Java inlines them into calling classes at compile time.
 * A changed literal therefore reaches a caller only when that caller is recompiled. The class is
 * abstract and declares no methods.
 */
package app.resources;

import com.britezo.parenting.R;

// Each constant is named after the hexadecimal resource id it holds.
public abstract class ViewIds {

    /**
     * Every literal field here has a name starting id7f0a, so its value is 0x7f0a0000, which is
     * 2131361792, plus the last four hex digits of the name. Worked for this line: 0x0144 is 324,
     * and 2131361792 + 324 = 2131362116. A new literal field has to keep its name and value in
     * step this way, or the name no longer tells the value.
     */
    public static final int id7f0a0144 = 2131362116;
    public static final int id7f0a0146 = 2131362118;
    public static final int id7f0a0147 = 2131362119;
    public static final int id7f0a014a = 2131362122;
    public static final int id7f0a014c = 2131362124;
    public static final int id7f0a014f = 2131362127;
    public static final int id7f0a0158 = 2131362136;
    public static final int id7f0a0168 = 2131362152;
    public static final int id7f0a016b = 2131362155;
    /**
     * The same sum holds here: 0x0189 is 393, which gives 2131362185.
     */
    public static final int id7f0a0189 = 2131362185;
    public static final int id7f0a018a = 2131362186;
    public static final int id7f0a018e = 2131362190;
    public static final int id7f0a0195 = 2131362197;
    public static final int id7f0a0198 = 2131362200;
    public static final int id7f0a019f = 2131362207;
    public static final int id7f0a01a0 = 2131362208;
    public static final int id7f0a01ab = 2131362219;
    public static final int id7f0a01ac = 2131362220;
    public static final int id7f0a01ad = 2131362221;
    public static final int id7f0a01ae = 2131362222;
    public static final int id7f0a01af = 2131362223;
    public static final int id7f0a01b3 = 2131362227;
    public static final int id7f0a01bf = 2131362239;
    public static final int id7f0a01c0 = 2131362240;
    public static final int id7f0a01c7 = 2131362247;
    /**
     * id7f0a01c8 ends the only run that is sorted by value. 0x01c8 is 456, so the field holds
     * 2131362248.
     */
    public static final int id7f0a01c8 = 2131362248;
    /**
     * From here the order no longer follows value. Fields come in repeating groups of three, one
     * each from the 0x02xx–0x03xx, 0x04xx and 0x05xx ranges, and each of these columns rises on
     * its own. Position in the file tells nothing about a value, so find a constant by its name.
     */
    public static final int id7f0a0278 = 2131362424;
    public static final int id7f0a040d = 2131362829;
    /**
     * 0x051f is 1311, and 2131361792 + 1311 = 2131363103. The three fields in one group here
     * differ by hundreds of ids, not by one.
     */
    public static final int id7f0a051f = 2131363103;
    public static final int id7f0a02aa = 2131362474;
    public static final int id7f0a0413 = 2131362835;
    public static final int id7f0a0531 = 2131363121;
    public static final int id7f0a02bd = 2131362493;
    public static final int id7f0a0414 = 2131362836;
    public static final int id7f0a0535 = 2131363125;
    public static final int id7f0a02d1 = 2131362513;
    public static final int id7f0a041c = 2131362844;
    public static final int id7f0a0545 = 2131363141;
    public static final int id7f0a02e1 = 2131362529;
    public static final int id7f0a041d = 2131362845;
    public static final int id7f0a054b = 2131363147;
    public static final int id7f0a0302 = 2131362562;
    public static final int id7f0a042c = 2131362860;
    public static final int id7f0a054d = 2131363149;
    public static final int id7f0a0304 = 2131362564;
    public static final int id7f0a042d = 2131362861;
    public static final int id7f0a055f = 2131363167;
    public static final int id7f0a0306 = 2131362566;
    public static final int id7f0a042e = 2131362862;
    public static final int id7f0a0560 = 2131363168;
    public static final int id7f0a0309 = 2131362569;
    public static final int id7f0a042f = 2131362863;
    public static final int id7f0a0561 = 2131363169;
    public static final int id7f0a030d = 2131362573;
    public static final int id7f0a0430 = 2131362864;
    public static final int id7f0a0569 = 2131363177;
    public static final int id7f0a031a = 2131362586;
    public static final int id7f0a0441 = 2131362881;
    public static final int id7f0a0578 = 2131363192;
    public static final int id7f0a0320 = 2131362592;
    public static final int id7f0a0443 = 2131362883;
    /**
     * In the third column, the fields from here to id7f0a0587 hold consecutive ids, 2131363196 up
     * to 2131363207, one per group.
     */
    public static final int id7f0a057c = 2131363196;
    public static final int id7f0a0321 = 2131362593;
    public static final int id7f0a044c = 2131362892;
    public static final int id7f0a057d = 2131363197;
    public static final int id7f0a0322 = 2131362594;
    public static final int id7f0a044d = 2131362893;
    public static final int id7f0a057e = 2131363198;
    public static final int id7f0a0323 = 2131362595;
    public static final int id7f0a044e = 2131362894;
    public static final int id7f0a057f = 2131363199;
    public static final int id7f0a0326 = 2131362598;
    public static final int id7f0a0451 = 2131362897;
    public static final int id7f0a0580 = 2131363200;
    public static final int id7f0a0337 = 2131362615;
    public static final int id7f0a0465 = 2131362917;
    public static final int id7f0a0581 = 2131363201;
    public static final int id7f0a0341 = 2131362625;
    public static final int id7f0a0467 = 2131362919;
    public static final int id7f0a0582 = 2131363202;
    public static final int id7f0a0344 = 2131362628;
    public static final int id7f0a046a = 2131362922;
    public static final int id7f0a0583 = 2131363203;
    public static final int id7f0a0349 = 2131362633;
    public static final int id7f0a046b = 2131362923;
    public static final int id7f0a0584 = 2131363204;
    public static final int id7f0a034a = 2131362634;
    public static final int id7f0a046c = 2131362924;
    public static final int id7f0a0585 = 2131363205;
    public static final int id7f0a034e = 2131362638;
    public static final int id7f0a0471 = 2131362929;
    public static final int id7f0a0586 = 2131363206;
    public static final int id7f0a0366 = 2131362662;
    public static final int id7f0a0472 = 2131362930;
    public static final int id7f0a0587 = 2131363207;
    public static final int id7f0a0369 = 2131362665;
    public static final int id7f0a047c = 2131362940;
    public static final int id7f0a058b = 2131363211;
    public static final int id7f0a036a = 2131362666;
    public static final int id7f0a047d = 2131362941;
    public static final int id7f0a058f = 2131363215;
    public static final int id7f0a036b = 2131362667;
    public static final int id7f0a047e = 2131362942;
    /**
     * id7f0a0590 closes the three-column group and holds its highest value: 0x0590 is 1424, which
     * gives 2131363216.
     */
    public static final int id7f0a0590 = 2131363216;

    /**
     * A second group starts here with five interleaved columns instead of three. It begins at the
     * lowest literal in the class: 0x003d is 61, which gives 2131361853.
     */
    public static final int id7f0a003d = 2131361853;
    /**
     * id7f0a01c9 holds 2131362249, one past id7f0a01c8 at the end of the sorted run, although the
     * two sit far apart in the class.
     */
    public static final int id7f0a01c9 = 2131362249;
    public static final int id7f0a036c = 2131362668;
    public static final int id7f0a047f = 2131362943;
    public static final int id7f0a0592 = 2131363218;
    public static final int id7f0a0040 = 2131361856;
    public static final int id7f0a01d2 = 2131362258;
    public static final int id7f0a036d = 2131362669;
    public static final int id7f0a0483 = 2131362947;
    public static final int id7f0a0594 = 2131363220;
    public static final int id7f0a0041 = 2131361857;
    public static final int id7f0a01e0 = 2131362272;
    public static final int id7f0a037d = 2131362685;
    public static final int id7f0a0486 = 2131362950;
    public static final int id7f0a05b3 = 2131363251;
    public static final int id7f0a0051 = 2131361873;
    public static final int id7f0a01e1 = 2131362273;
    public static final int id7f0a03a0 = 2131362720;
    public static final int id7f0a048d = 2131362957;
    public static final int id7f0a05c6 = 2131363270;
    /**
     * The first column, from id7f0a005b through id7f0a0062, holds eight consecutive ids,
     * 2131361883 up to 2131361890.
     */
    public static final int id7f0a005b = 2131361883;
    public static final int id7f0a01e2 = 2131362274;
    public static final int id7f0a03a3 = 2131362723;
    public static final int id7f0a0492 = 2131362962;
    public static final int id7f0a05d0 = 2131363280;
    public static final int id7f0a005c = 2131361884;
    public static final int id7f0a01e5 = 2131362277;
    public static final int id7f0a03b1 = 2131362737;
    public static final int id7f0a0494 = 2131362964;
    public static final int id7f0a05d2 = 2131363282;
    public static final int id7f0a005d = 2131361885;
    public static final int id7f0a01f5 = 2131362293;
    public static final int id7f0a03bf = 2131362751;
    public static final int id7f0a0499 = 2131362969;
    public static final int id7f0a05ec = 2131363308;
    public static final int id7f0a005e = 2131361886;
    public static final int id7f0a01f8 = 2131362296;
    public static final int id7f0a03c0 = 2131362752;
    public static final int id7f0a04a3 = 2131362979;
    public static final int id7f0a05ef = 2131363311;
    public static final int id7f0a005f = 2131361887;
    public static final int id7f0a01f9 = 2131362297;
    public static final int id7f0a03c1 = 2131362753;
    public static final int id7f0a04a4 = 2131362980;
    public static final int id7f0a05f0 = 2131363312;
    public static final int id7f0a0060 = 2131361888;
    public static final int id7f0a01fb = 2131362299;
    public static final int id7f0a03c2 = 2131362754;
    public static final int id7f0a04a6 = 2131362982;
    public static final int id7f0a05f1 = 2131363313;
    public static final int id7f0a0061 = 2131361889;
    public static final int id7f0a01fc = 2131362300;
    public static final int id7f0a03c3 = 2131362755;
    public static final int id7f0a04a7 = 2131362983;
    public static final int id7f0a05f2 = 2131363314;
    public static final int id7f0a0062 = 2131361890;
    public static final int id7f0a01fe = 2131362302;
    public static final int id7f0a03c4 = 2131362756;
    public static final int id7f0a04a8 = 2131362984;
    public static final int id7f0a05f3 = 2131363315;
    public static final int id7f0a0067 = 2131361895;
    public static final int id7f0a01ff = 2131362303;
    public static final int id7f0a03c5 = 2131362757;
    public static final int id7f0a04ac = 2131362988;
    public static final int id7f0a05f4 = 2131363316;
    public static final int id7f0a0068 = 2131361896;
    public static final int id7f0a0219 = 2131362329;
    public static final int id7f0a03c6 = 2131362758;
    public static final int id7f0a04ad = 2131362989;
    public static final int id7f0a05f5 = 2131363317;
    public static final int id7f0a00fb = 2131362043;
    public static final int id7f0a021a = 2131362330;
    public static final int id7f0a03c8 = 2131362760;
    public static final int id7f0a04b8 = 2131363000;
    /**
     * id7f0a05f7 is the highest literal in the class: 0x05f7 is 1527, which gives 2131363319.
     * After this line the fifth column ends and the group runs on with four columns.
     */
    public static final int id7f0a05f7 = 2131363319;
    /**
     * 0x0109 is 265, which gives 2131362057.
     */
    public static final int id7f0a0109 = 2131362057;
    public static final int id7f0a021b = 2131362331;
    public static final int id7f0a03c9 = 2131362761;
    public static final int id7f0a04bd = 2131363005;
    public static final int id7f0a010a = 2131362058;
    public static final int id7f0a021c = 2131362332;
    public static final int id7f0a03cb = 2131362763;
    public static final int id7f0a04c3 = 2131363011;
    public static final int id7f0a010e = 2131362062;
    public static final int id7f0a021f = 2131362335;
    public static final int id7f0a03cc = 2131362764;
    public static final int id7f0a04d8 = 2131363032;
    public static final int id7f0a010f = 2131362063;
    public static final int id7f0a022e = 2131362350;
    public static final int id7f0a03cd = 2131362765;
    public static final int id7f0a04eb = 2131363051;
    public static final int id7f0a0110 = 2131362064;
    public static final int id7f0a0234 = 2131362356;
    public static final int id7f0a03eb = 2131362795;
    public static final int id7f0a04ed = 2131363053;
    public static final int id7f0a012b = 2131362091;
    public static final int id7f0a0239 = 2131362361;
    public static final int id7f0a03fa = 2131362810;
    public static final int id7f0a04ef = 2131363055;
    public static final int id7f0a012c = 2131362092;
    public static final int id7f0a023d = 2131362365;
    public static final int id7f0a03fb = 2131362811;
    public static final int id7f0a04fd = 2131363069;
    public static final int id7f0a012d = 2131362093;
    public static final int id7f0a023e = 2131362366;
    public static final int id7f0a03fc = 2131362812;
    public static final int id7f0a0500 = 2131363072;
    public static final int id7f0a013f = 2131362111;
    public static final int id7f0a023f = 2131362367;
    public static final int id7f0a03fd = 2131362813;
    public static final int id7f0a0501 = 2131363073;
    public static final int id7f0a0140 = 2131362112;
    public static final int id7f0a0240 = 2131362368;
    public static final int id7f0a03fe = 2131362814;
    public static final int id7f0a0519 = 2131363097;
    public static final int id7f0a0141 = 2131362113;
    /**
     * id7f0a0277 and id7f0a040c are each one below id7f0a0278 and id7f0a040d, which open the
     * three-column group. Before adding a field with a nearby value, check both places for an
     * existing name.
     */
    public static final int id7f0a0277 = 2131362423;
    public static final int id7f0a040c = 2131362828;
    /**
     * id7f0a051e ends the literals. 0x051e is 1310, which gives 2131363102, one below id7f0a051f
     * in the three-column group.
     */
    public static final int id7f0a051e = 2131363102;

    /**
     * From here the fields copy ids from the generated R.id class instead of literals, so their
     * values follow whatever ids the resource build assigns. Most field names are camelCase forms
     * of the R.id name. The action_ fields, MENU_ITEM_ACTION and web_view keep other spellings, so
     * search by the R.id name to find a field.
     */
    public static final int action_comment = R.id.action_comment;
    public static final int action_delete = R.id.action_delete;
    public static final int action_edit = R.id.action_edit;
    public static final int action_expand = R.id.action_expand;
    public static final int action_favorite = R.id.action_favorite;
    public static final int action_hide = R.id.action_hide;
    public static final int action_open = R.id.action_open;
    public static final int action_remove = R.id.action_remove;
    public static final int action_share = R.id.action_share;
    /**
     * actionButton and actionButtonContainer point at action_button and action_button_container,
     * which are different resources from the action_ fields above.
     */
    public static final int actionButton = R.id.action_button;
    public static final int actionButtonContainer = R.id.action_button_container;
    public static final int buttonCancel = R.id.button_cancel;
    public static final int buttonDone = R.id.button_done;
    public static final int chip = R.id.chip;
    public static final int consentGroup = R.id.consent_group;
    public static final int container = R.id.container;
    public static final int deleteAccountButton = R.id.delete_account_button;
    public static final int deleteAccountDescription = R.id.delete_account_description;
    public static final int divider = R.id.divider;
    /**
     * done and doneButton point at two different resources, done and done_button.
     */
    public static final int done = R.id.done;
    public static final int doneButton = R.id.done_button;
    public static final int emptyView = R.id.empty_view;
    public static final int flow = R.id.flow;
    public static final int flowLastItem = R.id.flow_last_item;
    public static final int fractionalSpinner = R.id.fractional_spinner;
    public static final int fragmentContainer = R.id.fragment_container;
    /**
     * This icon is R.id.icon, which is separate from the literal ImageIds.icon. Code that
     * statically imports both classes has to qualify the name with its class.
     */
    public static final int icon = R.id.icon;
    public static final int image = R.id.image;
    public static final int imageButton = R.id.image_button;
    public static final int infoButton = R.id.info_button;
    public static final int integerSpinner = R.id.integer_spinner;
    public static final int leftEditText = R.id.left_edit_text;
    public static final int leftInputLayout = R.id.left_input_layout;
    /**
     * Unlike its neighbours this name is upper case, but it is still a plain copy of
     * R.id.menu_item_action.
     */
    public static final int MENU_ITEM_ACTION = R.id.menu_item_action;
    public static final int meterIcons = R.id.meter_icons;
    public static final int meterValue = R.id.meter_value;
    public static final int notesView = R.id.notes_view;
    /**
     * passwordToggle is the only alias here whose name does not follow its resource. It holds
     * R.id.text_input_end_icon, so a search by resource name has to use that name.
     */
    public static final int passwordToggle = R.id.text_input_end_icon;
    public static final int primaryText = R.id.primary_text;
    public static final int progress = R.id.progress;
    public static final int resultName = R.id.result_name;
    public static final int rightEditText = R.id.right_edit_text;
    public static final int rightInputLayout = R.id.right_input_layout;
    public static final int rowText = R.id.row_text;
    public static final int searchButton = R.id.search_button;
    public static final int searchClear = R.id.search_clear;
    public static final int searchInput = R.id.search_input;
    public static final int searchItem = R.id.search_item;
    public static final int searchMessage = R.id.search_message;
    public static final int searchResults = R.id.search_results;
    public static final int secondaryEmptyView = R.id.secondary_empty_view;
    public static final int secondaryText = R.id.secondary_text;
    public static final int sectionIcon = R.id.section_icon;
    public static final int sectionIconContainer = R.id.section_icon_container;
    public static final int swipeRefreshLayout = R.id.swipe_refresh_layout;
    public static final int textInput = R.id.text_input;
    /**
     * This textTitle is R.id.text_title, while TextIds.textTitle is a different field that holds
     * 2131886089, so the two cannot be swapped.
     */
    public static final int textTitle = R.id.text_title;
    public static final int ticker = R.id.ticker;
    public static final int timeButton = R.id.time_button;
    public static final int timelineRecyclerView = R.id.timeline_recycler_view;
    public static final int timeView = R.id.time_view;
    /**
     * title, titleText below and textTitle above point at three distinct resources: title,
     * title_text and text_title.
     */
    public static final int title = R.id.title;
    public static final int titleText = R.id.title_text;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbarTitle = R.id.toolbar_title;
    public static final int unsubscribeButton = R.id.unsubscribe_button;
    public static final int valueButton = R.id.value_button;
    public static final int valueText = R.id.value_text;
    public static final int valueView = R.id.value_view;
    public static final int viewL = R.id.view_l;
    public static final int viewPager = R.id.view_pager;
    /**
     * web_view ends the class and keeps the resource's own snake_case spelling, so callers write
     * ViewIds.web_view.
     */
    public static final int web_view = R.id.web_view;
}
