/*
 * Gives the wallet code one place to read string resource ids from. Each constant holds the id of
 * the R.string entry it is named after. The class is abstract and declares only static fields, so
 * no instance is needed.
 */
package com.dordevan.wallet;

import com.britezo.parenting.R;

public abstract class WalletStrings {
    /**
     * WalletEnrollmentViewModel sets this as the error of every agreement field in the terms form,
     * so each agreement left unaccepted shows the same text.
     */
    public static final int agreementRequired = R.string.agreement_required;
    public static final int city = R.string.city;
    public static final int cityError = R.string.city_error;
    public static final int cityLabel = R.string.city_label;
    public static final int postalCodeError = R.string.postal_code_error;
    public static final int postalCodeLabel = R.string.postal_code_label;
    public static final int state = R.string.state;
    public static final int stateError = R.string.state_error;
    public static final int stateLabel = R.string.state_label;
    public static final int streetAddress = R.string.street_address;
    public static final int streetAddressError = R.string.street_address_error;
    public static final int streetAddressLabel = R.string.street_address_label;
    public static final int termsError = R.string.terms_error;
    public static final int zipCode = R.string.zip_code;
    public static final int zipCodeError = R.string.zip_code_error;
}
