/*
 * Turns one favourite into an update body: the constructor keeps the card's backend fields and the
 * time the favourite is filed under, and toJson nests the card's pid, sub type and own timestamp
 * beneath that time as the key.
 */
package com.britezo.ovia.data.network.update;

import com.britezo.ovia.data.model.timeline.BackendFields;
import com.britezo.ovia.domain.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Marks a timeline card as favourite (property 4000) at the given time, naming the card by its
 * pid (13), sub type (14) and timestamp (17), as EntryDetailsViewModel does:
 * {"data":{"4000":{"<time>":{"13":pid,"14":subType,"17":"<card timestamp>"}}}}.
 */
public class FavoriteUpdate implements Updatable {
    private final BackendFields backendFields;
    private final String timestamp;

    public FavoriteUpdate(BackendFields backendFields, String timestamp) {
        this.backendFields = backendFields;
        // This string becomes the key under property 4000, which FavoriteDelete also uses to
        // address the entry, so a later delete needs exactly the same string.
        this.timestamp = timestamp;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject values = new JSONObject();
            values.put("13", backendFields.getPId());
            values.put("14", backendFields.getSubType());
            values.put("17", backendFields.getTimestamp());
            JSONObject timestamps = new JSONObject();
            timestamps.put(timestamp, values);
            JSONObject data = new JSONObject();
            data.put("4000", timestamps);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return jsonObject.toString();
    }
}
