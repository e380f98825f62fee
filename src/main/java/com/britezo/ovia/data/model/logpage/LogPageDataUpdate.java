package com.britezo.ovia.data.model.logpage;

import com.britezo.ovia.domain.network.update.Updatable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Log-page values to store or delete: each entry is a JSON object with data_pid, data_pid2,
 * data_value, datetime, block_id and section_id. The body is {"data": [entries]}.
 */
public class LogPageDataUpdate implements Updatable {

    private final List<JSONObject> entries;

    public LogPageDataUpdate(List<JSONObject> entries) {
        this.entries = entries;
    }

    public List<JSONObject> getEntries() {
        return entries;
    }

    @Override
    public String toJson() {
        JSONArray data = new JSONArray();
        for (JSONObject entry : entries) {
            data.put(entry);
        }
        return "{\"data\":" + data + "}";
    }
}
