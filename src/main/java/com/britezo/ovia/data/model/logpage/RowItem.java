package com.britezo.ovia.data.model.logpage;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a log-page block as the server describes it. The row kinds (input, button, meter,
 * image, ...) extend it; every row has a primary and an optional secondary text.
 */
public class RowItem {

    @SerializedName("primary_text")
    protected String primaryText;
    @SerializedName("secondary_text")
    protected String secondaryText;
    @SerializedName("data_pid2")
    protected Integer dataPid2;
    @SerializedName("add_to_summary")
    protected boolean addToSummary;

    public RowItem() {
    }

    public RowItem(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public Integer getDataPid2() {
        return dataPid2;
    }

    public void setDataPid2(Integer dataPid2) {
        this.dataPid2 = dataPid2;
    }

    public boolean hasDataPid2() {
        return dataPid2 != null;
    }

    /** Whether a value set through this row is listed in its section's summary. */
    public boolean addToSummary() {
        return addToSummary;
    }
}
