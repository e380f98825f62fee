package com.britezo.ovia.data.model.logpage;

import com.google.gson.annotations.SerializedName;

/**
 * A row rated by tapping icons (icon_count of them); the value lies between the input min and
 * max values.
 */
public class MeterRowItem extends RowItem {

    @SerializedName("icon")
    protected String icon;
    @SerializedName("icon_count")
    protected int iconCount;
    @SerializedName("min_value")
    protected int inputMinValue;
    @SerializedName("max_value")
    protected int inputMaxValue;

    public String getIcon() {
        return icon;
    }

    public int getIconCount() {
        return iconCount;
    }

    public int getInputMinValue() {
        return inputMinValue;
    }

    public int getInputMaxValue() {
        return inputMaxValue;
    }
}
