package com.britezo.ovia.model;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Who sent an invitation and what it shares: the JSON held as a string in the user_data field of
 * invitations/{code}. Plain fields, so Moshi reads it without a Kotlin adapter.
 */
public class InviterDetails implements Serializable {
    @Json(name = "invite_code")
    private String inviteCode;
    /** The inviter's name, shown as "{name} invited you". */
    @Json(name = "invitee_name")
    private String inviteeName;
    private List<InviterChild> children = new ArrayList<>();

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteeName() {
        return inviteeName;
    }

    public List<InviterChild> getChildren() {
        return children;
    }
}
