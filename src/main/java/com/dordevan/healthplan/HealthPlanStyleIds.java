/*
 * Holds int constants: a block of literal integer IDs in letter-named series, then aliases that
 * copy string resource IDs from com.britezo.parenting.R under camel-case names. Reading the
 * literal series in the order lowercase, uppercase, lowercase-0, uppercase-0, lowercase-1 gives
 * one strictly rising sequence, so no two literals are equal. Nothing here computes or checks a
 * value; callers read the fields directly.
 */
package com.dordevan.healthplan;

import com.britezo.parenting.R;

/**
 * Each literal field is a constant expression, so javac copies its value into every class that
 * reads it, and a changed number takes effect there only after those classes are recompiled.
 * Because the literals are distinct constants, they can also serve as switch case labels without
 * duplicate-label errors.
 */
public abstract class HealthPlanStyleIds {
  /**
   * In the plain uppercase series, resourceIdA is 2132017863 and values rise to 2132018154 at
   * resourceIdZ. Every value in it is above every plain lowercase value and below every
   * lowercase-0 value.
   */
  public static final int resourceIdA = 2132017863;

  /**
   * The uppercase-0 series rises from 2132019021 here to 2132019637 at resourceIdZ0, which is one
   * below resourceIdLowerA1 at 2132019638.
   */
  public static final int resourceIdA0 = 2132019021;

  public static final int resourceIdB = 2132017864;

  public static final int resourceIdB0 = 2132019100;

  public static final int resourceIdC = 2132017865;

  public static final int resourceIdC0 = 2132019144;

  public static final int resourceIdD = 2132017874;

  public static final int resourceIdD0 = 2132019146;

  public static final int resourceIdE = 2132017875;

  public static final int resourceIdE0 = 2132019147;

  public static final int resourceIdF = 2132017878;

  public static final int resourceIdF0 = 2132019149;

  public static final int resourceIdG = 2132017879;

  public static final int resourceIdG0 = 2132019173;

  public static final int resourceIdH = 2132017892;

  public static final int resourceIdH0 = 2132019176;

  public static final int resourceIdI = 2132017895;

  public static final int resourceIdI0 = 2132019179;

  public static final int resourceIdJ = 2132017896;

  public static final int resourceIdJ0 = 2132019193;

  public static final int resourceIdK = 2132017916;

  public static final int resourceIdK0 = 2132019219;

  public static final int resourceIdL = 2132017918;

  public static final int resourceIdL0 = 2132019222;

  public static final int resourceIdM = 2132017919;

  public static final int resourceIdM0 = 2132019250;

  public static final int resourceIdN = 2132017939;

  public static final int resourceIdN0 = 2132019251;

  public static final int resourceIdO = 2132017941;

  public static final int resourceIdO0 = 2132019264;

  /**
   * The series jumps by 94 from resourceIdO at 2132017941 to 2132018035 here, so gaps between
   * neighbours vary and a value cannot be computed from its letter by a fixed step.
   */
  public static final int resourceIdP = 2132018035;

  public static final int resourceIdP0 = 2132019284;

  public static final int resourceIdQ = 2132018036;

  public static final int resourceIdQ0 = 2132019429;

  public static final int resourceIdR = 2132018042;

  public static final int resourceIdR0 = 2132019441;

  public static final int resourceIdS = 2132018069;

  public static final int resourceIdS0 = 2132019444;

  public static final int resourceIdT = 2132018080;

  public static final int resourceIdT0 = 2132019459;

  public static final int resourceIdU = 2132018081;

  public static final int resourceIdU0 = 2132019480;

  public static final int resourceIdV = 2132018122;

  public static final int resourceIdV0 = 2132019536;

  public static final int resourceIdW = 2132018138;

  public static final int resourceIdW0 = 2132019585;

  public static final int resourceIdX = 2132018148;

  public static final int resourceIdX0 = 2132019609;

  public static final int resourceIdY = 2132018153;

  public static final int resourceIdY0 = 2132019633;

  public static final int resourceIdZ = 2132018154;

  public static final int resourceIdZ0 = 2132019637;

  /**
   * The plain lowercase series holds the smallest literals, from 2132017180 at resourceIdLowerA up
   * to 2132017854 at resourceIdLowerZ.
   */
  public static final int resourceIdLowerA = 2132017180;

  /**
   * Lowercase-0 values start at 2132018179, above resourceIdZ, and end at 2132019019 with
   * resourceIdLowerZ0, just below resourceIdA0.
   */
  public static final int resourceIdLowerA0 = 2132018179;

  /**
   * Lowercase-1 values are the largest literals, running from 2132019638 to 2132019946 at
   * resourceIdLowerU1.
   */
  public static final int resourceIdLowerA1 = 2132019638;

  public static final int resourceIdLowerB = 2132017210;

  public static final int resourceIdLowerB0 = 2132018180;

  public static final int resourceIdLowerB1 = 2132019639;

  public static final int resourceIdLowerC = 2132017250;

  public static final int resourceIdLowerC0 = 2132018181;

  public static final int resourceIdLowerC1 = 2132019643;

  public static final int resourceIdLowerD = 2132017259;

  public static final int resourceIdLowerD0 = 2132018182;

  public static final int resourceIdLowerD1 = 2132019644;

  public static final int resourceIdLowerE = 2132017260;

  public static final int resourceIdLowerE0 = 2132018186;

  public static final int resourceIdLowerE1 = 2132019674;

  public static final int resourceIdLowerF = 2132017263;

  public static final int resourceIdLowerF0 = 2132018190;

  public static final int resourceIdLowerF1 = 2132019724;

  public static final int resourceIdLowerG = 2132017340;

  public static final int resourceIdLowerG0 = 2132018206;

  public static final int resourceIdLowerG1 = 2132019753;

  public static final int resourceIdLowerH = 2132017341;

  public static final int resourceIdLowerH0 = 2132018207;

  public static final int resourceIdLowerH1 = 2132019755;

  public static final int resourceIdLowerI = 2132017444;

  public static final int resourceIdLowerI0 = 2132018219;

  public static final int resourceIdLowerI1 = 2132019820;

  public static final int resourceIdLowerJ = 2132017477;

  public static final int resourceIdLowerJ0 = 2132018220;

  public static final int resourceIdLowerJ1 = 2132019821;

  public static final int resourceIdLowerK = 2132017485;

  public static final int resourceIdLowerK0 = 2132018238;

  public static final int resourceIdLowerK1 = 2132019822;

  public static final int resourceIdLowerL = 2132017515;

  public static final int resourceIdLowerL0 = 2132018421;

  public static final int resourceIdLowerL1 = 2132019823;

  public static final int resourceIdLowerM = 2132017633;

  public static final int resourceIdLowerM0 = 2132018505;

  public static final int resourceIdLowerM1 = 2132019827;

  public static final int resourceIdLowerN = 2132017637;

  public static final int resourceIdLowerN0 = 2132018525;

  public static final int resourceIdLowerN1 = 2132019898;

  public static final int resourceIdLowerO = 2132017644;

  public static final int resourceIdLowerO0 = 2132018526;

  public static final int resourceIdLowerO1 = 2132019907;

  /**
   * resourceIdLowerP, resourceIdLowerQ, resourceIdLowerR and resourceIdLowerS are consecutive
   * integers, 2132017703 through 2132017706.
   */
  public static final int resourceIdLowerP = 2132017703;

  public static final int resourceIdLowerP0 = 2132018640;

  public static final int resourceIdLowerP1 = 2132019912;

  public static final int resourceIdLowerQ = 2132017704;

  public static final int resourceIdLowerQ0 = 2132018674;

  public static final int resourceIdLowerQ1 = 2132019924;

  public static final int resourceIdLowerR = 2132017705;

  public static final int resourceIdLowerR0 = 2132018727;

  public static final int resourceIdLowerR1 = 2132019931;

  public static final int resourceIdLowerS = 2132017706;

  public static final int resourceIdLowerS0 = 2132018830;

  public static final int resourceIdLowerS1 = 2132019935;

  public static final int resourceIdLowerT = 2132017712;

  public static final int resourceIdLowerT0 = 2132018898;

  public static final int resourceIdLowerT1 = 2132019938;

  public static final int resourceIdLowerU = 2132017715;

  public static final int resourceIdLowerU0 = 2132018971;

  public static final int resourceIdLowerU1 = 2132019946;

  /**
   * From v through z the lowercase series has only plain and 0 fields. No 1-suffixed field exists
   * after resourceIdLowerU1, so a lookup by letter in that series ends at u.
   */
  public static final int resourceIdLowerV = 2132017775;

  public static final int resourceIdLowerV0 = 2132018987;

  public static final int resourceIdLowerW = 2132017776;

  public static final int resourceIdLowerW0 = 2132019008;

  public static final int resourceIdLowerX = 2132017777;

  public static final int resourceIdLowerX0 = 2132019011;

  public static final int resourceIdLowerY = 2132017845;

  public static final int resourceIdLowerY0 = 2132019012;

  public static final int resourceIdLowerZ = 2132017854;

  public static final int resourceIdLowerZ0 = 2132019019;

  /**
   * From here on, each field copies an R.string value from com.britezo.parenting.R under the
   * camel-case form of its resource name, for example continueButton for continue_button, so
   * comparing an ID against either name gives the same result.
   */
  public static final int continueButton = R.string.continue_button;
  /**
   * The aliases are sorted by name, which puts the four data-sharing messages in the order Four,
   * One, Three, Two rather than in numeric order.
   */
  public static final int dataSharingFourMessage = R.string.data_sharing_four_message;
  public static final int dataSharingOneMessage = R.string.data_sharing_one_message;
  public static final int dataSharingThreeMessage = R.string.data_sharing_three_message;
  public static final int dataSharingTwoMessage = R.string.data_sharing_two_message;
  public static final int dateOfBirthHint = R.string.date_of_birth_hint;
  public static final int dateOfBirthLabel = R.string.date_of_birth_label;
  public static final int dateOfBirthPlaceholder = R.string.date_of_birth_placeholder;
  public static final int dateOfBirthTitle = R.string.date_of_birth_title;
  public static final int defaultHint = R.string.default_hint;
  public static final int dependentCountHint = R.string.dependent_count_hint;
  public static final int dependentCountTitle = R.string.dependent_count_title;
  public static final int employerHint = R.string.employer_hint;
  public static final int employerNameLabel = R.string.employer_name_label;
  public static final int employerPlaceholder = R.string.employer_placeholder;
  public static final int employerTitle = R.string.employer_title;
  public static final int employmentTypeHint = R.string.employment_type_hint;
  public static final int employmentTypeLabel = R.string.employment_type_label;
  public static final int employmentTypeTitle = R.string.employment_type_title;
  public static final int errorSummaryTitle = R.string.error_summary_title;
  public static final int firstNameHint = R.string.first_name_hint;
  public static final int firstNameLabel = R.string.first_name_label;
  public static final int firstNameTitle = R.string.first_name_title;
  public static final int formDescription = R.string.form_description;
  public static final int formTitle = R.string.form_title;
  public static final int hasDependentsHint = R.string.has_dependents_hint;
  public static final int hasDependentsTitle = R.string.has_dependents_title;
  public static final int hasSpouseHint = R.string.has_spouse_hint;
  public static final int hasSpouseTitle = R.string.has_spouse_title;
  public static final int hipaaAuthorizationLinkText = R.string.hipaa_authorization_link_text;
  public static final int hipaaAuthorizationMessage = R.string.hipaa_authorization_message;
  public static final int homeVisitHeadline = R.string.home_visit_headline;
  public static final int homeVisitSubtitle = R.string.home_visit_subtitle;
  public static final int insuranceInfoLink = R.string.insurance_info_link;
  public static final int insuranceLabel = R.string.insurance_label;
  public static final int insuranceNameLabel = R.string.insurance_name_label;
  public static final int insuranceTitle = R.string.insurance_title;
  /**
   * Carousel aliases exist for bodies and titles numbered 1 to 4 only; there is no 0 or 5 variant.
   */
  public static final int landingCarouselBody1 = R.string.landing_carousel_body1;
  public static final int landingCarouselBody2 = R.string.landing_carousel_body2;
  public static final int landingCarouselBody3 = R.string.landing_carousel_body3;
  public static final int landingCarouselBody4 = R.string.landing_carousel_body4;
  public static final int landingCarouselTitle1 = R.string.landing_carousel_title1;
  public static final int landingCarouselTitle2 = R.string.landing_carousel_title2;
  public static final int landingCarouselTitle3 = R.string.landing_carousel_title3;
  public static final int landingCarouselTitle4 = R.string.landing_carousel_title4;
  public static final int lastNameHint = R.string.last_name_hint;
  public static final int lastNameLabel = R.string.last_name_label;
  public static final int lastNameTitle = R.string.last_name_title;
  public static final int memberIdHint = R.string.member_id_hint;
  public static final int memberIdLabel = R.string.member_id_label;
  public static final int memberIdTitle = R.string.member_id_title;
  public static final int otherInsuranceLabel = R.string.other_insurance_label;
  public static final int postalCodeHint = R.string.postal_code_hint;
  public static final int postalCodeTitle = R.string.postal_code_title;
  public static final int primaryButtonText = R.string.primary_button_text;
  public static final int requiredFieldsText = R.string.required_fields_text;
  public static final int saveButtonLabel = R.string.save_button_label;
  public static final int securityInfoHighlight = R.string.security_info_highlight;
  public static final int securityInfoTitle = R.string.security_info_title;
  public static final int securitySectionDescription = R.string.security_section_description;
  public static final int securitySectionTitle = R.string.security_section_title;
  public static final int securitySwitchLabel = R.string.security_switch_label;
  public static final int selectPlaceholder = R.string.select_placeholder;
  /**
   * Among the stage aliases only stageThreeSubtitle carries Three, while stageTwo has description,
   * headline and title forms.
   */
  public static final int stageHeadline = R.string.stage_headline;
  public static final int stageProgressDescription = R.string.stage_progress_description;
  public static final int stageSubtitle = R.string.stage_subtitle;
  public static final int stageThreeSubtitle = R.string.stage_three_subtitle;
  public static final int stageTwoDescription = R.string.stage_two_description;
  public static final int stageTwoHeadline = R.string.stage_two_headline;
  public static final int stageTwoTitle = R.string.stage_two_title;
  public static final int stateHint = R.string.state_hint;
  public static final int stateLabel = R.string.state_label;
  public static final int stateTitle = R.string.state_title;
  public static final int submitButton = R.string.submit_button;
  public static final int termsSectionTitle = R.string.terms_section_title;
  public static final int verificationCodeLabel = R.string.verification_code_label;
  public static final int whatsThisLink = R.string.whats_this_link;
  public static final int whyWeAskLinkText = R.string.why_we_ask_link_text;
}
