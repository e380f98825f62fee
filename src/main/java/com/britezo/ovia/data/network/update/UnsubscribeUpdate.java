package com.britezo.ovia.data.network.update;

import com.britezo.ovia.domain.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Unsubscribes the user from every email and push notification, keeping the account: {"data":{"unsubscribe":1}}. The property name is this app's own (no numbered property for it is
 * known).
 */
public class UnsubscribeUpdate implements Updatable {

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("unsubscribe", 1);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return jsonObject.toString();
    }
}
