package com.britezo.ovia.data.network.update;

import com.britezo.ovia.domain.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Dismisses a timeline alert, naming it by id and timestamp, with the action the user took and,
 * from a "dismiss-alert" link, the link's value. The property id of dismissals is not known in
 * the tree, hence the named key: {"data":{"dismiss_alert":{"id","timestamp","action","value"}}}.
 */
public class DismissAlertUpdate implements Updatable {
    private final String id;
    private final String timestamp;
    private final String value;
    private final int action;

    public DismissAlertUpdate(String id, String timestamp, String value, int action) {
        this.id = id;
        this.timestamp = timestamp;
        this.value = value;
        this.action = action;
    }

    public DismissAlertUpdate(String id, String timestamp, int action) {
        this(id, timestamp, null, action);
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject alert = new JSONObject();
            alert.put("id", id);
            alert.put("timestamp", timestamp);
            alert.put("action", action);
            if (value != null) {
                alert.put("value", value);
            }
            JSONObject data = new JSONObject();
            data.put("dismiss_alert", alert);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return jsonObject.toString();
    }
}
