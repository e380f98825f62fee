package com.britezo.ovia.data.network.update;

import com.britezo.ovia.domain.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Asks the delete endpoint to delete the user's account and its data: {"data":{"delete_account":1}}. The property name is this app's own (no numbered property for it is
 * known).
 */
public class DeleteAccountUpdate implements Updatable {

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("delete_account", 1);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return jsonObject.toString();
    }
}
