package com.britezo.ovia.data.model.logpage.search;

import com.google.gson.annotations.SerializedName;

/**
 * One search result: its id (stored as the data pid2), the name shown and the value stored.
 */
public class LogDataSearchResult {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private int value;

    public LogDataSearchResult(int id, String name, int value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
