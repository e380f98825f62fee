/*
 * Holds only string resource ids from R, grouped by field prefix (babies, cycle, delivery,
 * dueDateMethod, gender, periodFlow, trackPeriod) plus shared option and yes labels, and contains
 * no routing logic. Each field is an id that a caller resolves through a Context or Resources. A
 * class with the same simple name lives in the strings package, so a file using both needs a
 * qualified name.
 */
package resources;

import com.britezo.parenting.R;

public abstract class LinkRouter {
    /**
     * Fields within a prefix group are independent constants; nothing here ties a group together
     * or checks that a caller covers every entry.
     */
    public static final int babiesMultiple = R.string.babies_multiple;
    public static final int babiesSingle = R.string.babies_single;
    public static final int babiesTwins = R.string.babies_twins;
    public static final int cycleIrregular = R.string.cycle_irregular;
    public static final int cycleNoPeriod = R.string.cycle_no_period;
    public static final int cycleNotSure = R.string.cycle_not_sure;
    public static final int cycleRegular = R.string.cycle_regular;
    public static final int deliveryPlannedCSection = R.string.delivery_planned_c_section;
    public static final int deliveryUnplannedCSection = R.string.delivery_unplanned_c_section;
    public static final int deliveryVaginal = R.string.delivery_vaginal;
    public static final int deliveryVbac = R.string.delivery_vbac;
    public static final int dueDateMethodDateOfConception = R.string.due_date_method_date_of_conception;
    public static final int dueDateMethodDay3EmbryoTransfer = R.string.due_date_method_day3_embryo_transfer;
    public static final int dueDateMethodDay5EmbryoTransfer = R.string.due_date_method_day5_embryo_transfer;
    public static final int dueDateMethodDay6EmbryoTransfer = R.string.due_date_method_day6_embryo_transfer;
    public static final int dueDateMethodDueDateEstimated = R.string.due_date_method_due_date_estimated;
    public static final int dueDateMethodLmpDate = R.string.due_date_method_lmp_date;
    public static final int dueDateMethodWeeksPregnant = R.string.due_date_method_weeks_pregnant;
    public static final int genderFemale = R.string.gender_female;
    public static final int genderMale = R.string.gender_male;
    /**
     * optionUnknown and optionUnspecified name two different resources, so swapping one for the
     * other changes the string shown.
     */
    public static final int optionUnknown = R.string.option_unknown;
    public static final int optionUnspecified = R.string.option_unspecified;
    public static final int periodFlowHeavy = R.string.period_flow_heavy;
    public static final int periodFlowLight = R.string.period_flow_light;
    public static final int periodFlowMedium = R.string.period_flow_medium;
    public static final int periodFlowSpotting = R.string.period_flow_spotting;
    public static final int periodFlowUnknown = R.string.period_flow_unknown;
    public static final int trackPeriodNo = R.string.track_period_no;
    public static final int trackPeriodNoPeriodNow = R.string.track_period_no_period_now;
    public static final int yes = R.string.yes;
}
