package com.britezo.ovia.ui.activity.onboarding;

import com.britezo.ovia.domain.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the user entered during onboarding, sent as the body of POST update once signed up or
 * logged in. Subclasses (UserDetails) add their own properties to buildDataJson().
 */
public abstract class OnboardingData implements Updatable {
    private String firstName;
    private String lastName;
    /** yyyy-MM-dd */
    private String dateOfBirth;
    private Boolean generalConsent;
    private Boolean enterpriseBenefit;
    private boolean complete;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setGeneralConsent(boolean generalConsent) {
        this.generalConsent = generalConsent;
    }

    public void setEnterpriseBenefit(boolean enterpriseBenefit) {
        this.enterpriseBenefit = enterpriseBenefit;
    }

    /**
     * True once these details were stored on the server, so continuing does not send them again.
     */
    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isEmpty() {
        return firstName == null && lastName == null && dateOfBirth == null
                && generalConsent == null && enterpriseBenefit == null;
    }

    /**
     * The "data" object: date of birth under 38 (as the personal info screen sends it); name,
     * consent and benefit under named keys, their property ids being unknown here.
     */
    protected JSONObject buildDataJson() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("first_name", firstName);
        data.put("last_name", lastName);
        data.put("38", dateOfBirth);
        data.put("general_consent", generalConsent);
        data.put("enterprise_benefit", enterpriseBenefit);
        return data;
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("data", buildDataJson());
        } catch (JSONException e) {
            // Left as "{}".
        }
        return json.toString();
    }
}
