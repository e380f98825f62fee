package com.britezo.ovia.data.network.update;

import com.britezo.ovia.domain.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An update body given whole as JSON text (a deep link's data64, decoded), e.g.
 * {"data":{"1067":{"t":{"5":"x"}}}}. It is safe to send unless it is not JSON or it writes the
 * user's email (property 49), which a link must not change.
 */
public class SourceUpdate implements Updatable {

    private static final String EMAIL_PROPERTY = "49";

    private final String json;

    public SourceUpdate(String json) {
        this.json = json;
    }

    @Override
    public String toJson() {
        return json;
    }

    public boolean isSafe() {
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            return data == null || !data.has(EMAIL_PROPERTY);
        } catch (JSONException e) {
            return false;
        }
    }
}
