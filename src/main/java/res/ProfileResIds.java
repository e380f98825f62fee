/*
 * Groups string resource ids from R for profile-style forms, each constant a camelCase copy of its
 * snake_case R name.
 */
package res;

import com.britezo.parenting.R;

/**
 * Area, country, date of birth, email and first name have both a label and a hint. Postal code,
 * systolic, diastolic and weight unit have only a label. The rest are summary messages, time
 * errors and a picker title.
 */
public abstract class ProfileResIds {
    public static final int addedToSummary = R.string.added_to_summary;
    public static final int areaHint = R.string.area_hint;
    public static final int areaLabel = R.string.area_label;
    public static final int blockedTimeError = R.string.blocked_time_error;
    public static final int countryHint = R.string.country_hint;
    public static final int countryLabel = R.string.country_label;
    public static final int dateOfBirthHint = R.string.date_of_birth_hint;
    public static final int dateOfBirthLabel = R.string.date_of_birth_label;
    public static final int diastolicLabel = R.string.diastolic_label;
    public static final int emailHint = R.string.email_hint;
    public static final int emailLabel = R.string.email_label;
    public static final int firstNameHint = R.string.first_name_hint;
    public static final int firstNameLabel = R.string.first_name_label;
    public static final int futureTimeError = R.string.future_time_error;
    public static final int postalCodeLabel = R.string.postal_code_label;
    public static final int removedFromSummary = R.string.removed_from_summary;
    public static final int systolicLabel = R.string.systolic_label;
    public static final int timePickerTitle = R.string.time_picker_title;
    public static final int weightUnitLabel = R.string.weight_unit_label;
}
