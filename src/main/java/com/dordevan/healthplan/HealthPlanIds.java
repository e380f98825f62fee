/*
 * Holds the string resource ids for the health plan form's field labels and error messages as
 * static constants. The class is abstract and only carries these ids.
 */
package com.dordevan.healthplan;

import com.britezo.parenting.R;

public abstract class HealthPlanIds {
    public static final int employerError = R.string.employer_error;
    public static final int employerLabel = R.string.employer_label;
    public static final int employmentTypeError = R.string.employment_type_error;
    public static final int employmentTypeLabel = R.string.employment_type_label;
    public static final int insuranceLabel = R.string.insurance_label;
    public static final int pinError = R.string.pin_error;
    public static final int pinLabel = R.string.pin_label;
    /**
     * requiredFieldError is the one error with no matching label, and insuranceLabel is the one
     * label with no matching error.
     */
    public static final int requiredFieldError = R.string.required_field_error;
    public static final int sharingTypeError = R.string.sharing_type_error;
    public static final int sharingTypeLabel = R.string.sharing_type_label;
    public static final int stateError = R.string.state_error;
    public static final int stateLabel = R.string.state_label;
    public static final int termsError = R.string.terms_error;
    public static final int termsLabel = R.string.terms_label;
}
