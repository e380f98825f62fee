package com.britezo.ovia.data.model.logpage;

import com.google.gson.annotations.SerializedName;

/**
 * A row the user types a value into. input_type: 2 number (decimal when decimals_number &gt; 0),
 * 3 and 5 text, 4 whole number; other types take no typed value.
 */
public class InputRowItem extends RowItem {

    @SerializedName("input_type")
    protected int inputType;
    @SerializedName("decimals_number")
    protected int decimalsNumber;
    @SerializedName("min_value")
    protected Double minValue;
    @SerializedName("max_value")
    protected Double maxValue;
    @SerializedName("max_chars")
    protected int maxChars = -1;

    public int getInputType() {
        return inputType;
    }

    public int getDecimalsNumber() {
        return decimalsNumber;
    }

    public boolean isDecimalInput() {
        return decimalsNumber > 0;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public boolean hasLimits() {
        return minValue != null && maxValue != null;
    }

    public int getMaxChars() {
        return maxChars;
    }
}
