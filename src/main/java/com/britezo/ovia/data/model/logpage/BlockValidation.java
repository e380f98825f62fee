package com.britezo.ovia.data.model.logpage;

import com.google.gson.annotations.SerializedName;

/**
 * A block's validation rule: requirement 1 means one of its rows must be filled; message is shown
 * when it is not.
 */
public class BlockValidation {

    @SerializedName("requirement")
    private int requirement;
    @SerializedName("message")
    private String message;

    public int getRequirement() {
        return requirement;
    }

    public String getMessage() {
        return message;
    }
}
