package com.britezo.ovia.data.model.logpage;

import com.google.gson.annotations.SerializedName;

/**
 * A row that carries the value it stores when chosen (data_value). Whole numbers come back as
 * Integer, as the states compare them.
 */
public class ValuableRowItem extends InputRowItem {

    @SerializedName("data_value")
    protected Object dataValue;

    public Object getDataValue() {
        if (dataValue instanceof Number) {
            double d = ((Number) dataValue).doubleValue();
            if (d == Math.rint(d)) return (int) d;
        }
        return dataValue;
    }
}
