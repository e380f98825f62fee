package com.britezo.ovia.data.network.update;

import com.britezo.ovia.domain.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Deletes the value stored under one property at one timestamp, in the shape the entry-details
 * deletes build: pid 549, timestamp "t" gives {"data":{"549":{"t":1}}}.
 */
public class SimpleDelete implements Updatable {
    private final int pid;
    private final String timestamp;

    public SimpleDelete(int pid, String timestamp) {
        this.pid = pid;
        this.timestamp = timestamp;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject timestamps = new JSONObject();
            timestamps.put(timestamp, 1);
            JSONObject data = new JSONObject();
            data.put(String.valueOf(pid), timestamps);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return jsonObject.toString();
    }
}
