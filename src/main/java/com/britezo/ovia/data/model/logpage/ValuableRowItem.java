package com.britezo.ovia.data.model.logpage;

import com.google.gson.annotations.SerializedName;

/**
 * A row that carries the value it stores when chosen (data_value).
 */
public class ValuableRowItem extends RowItem {

    @SerializedName("data_value")
    protected Object dataValue;

    public Object getDataValue() {
        return dataValue;
    }
}
