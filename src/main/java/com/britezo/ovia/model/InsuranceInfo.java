/*
 * Holds the user's insurance choices as mutable state, set and read back through plain accessors.
 * The insurer and the employer are each kept both as an id and as a free-text name.
 */
package com.britezo.ovia.model;

import com.britezo.ovia.model.enums.EmploymentType;

/**
 * The user's health insurance: the insurer (id, or its name when entered by hand), the state,
 * the employer (id, or its name) and the employment type.
 */
public class InsuranceInfo {

    private String state;

    /**
     * Stays -1 until setId is called, as does employerId, so an id that was never set reads as -1
     * rather than 0.
     */
    private int id = -1;

    private String insuranceName;

    private int employerId = -1;

    private String employerName;

    /**
     * Null until set; unknown codes fall back to EMPLOYED only in EmploymentType.parse, not here.
     */
    private EmploymentType employmentType;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public int getEmployerId() {
        return employerId;
    }

    public void setEmployerId(int employerId) {
        this.employerId = employerId;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public EmploymentType getEmploymentType() {
        return employmentType;
    }

    public void setEmploymentType(EmploymentType employmentType) {
        this.employmentType = employmentType;
    }
}
