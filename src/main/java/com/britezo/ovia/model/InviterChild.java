package com.britezo.ovia.model;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * One of the inviter's children that the invitation shares.
 */
public class InviterChild implements Serializable {
    @Json(name = "child_id")
    private int childId;
    @Json(name = "child_name")
    private String childName;
    /** Address of the child's photo, or null. */
    @Json(name = "child_image")
    private String childImage;

    public int getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }

    public String getChildImage() {
        return childImage;
    }
}
