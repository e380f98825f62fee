/*
 * Builds a JSON payload for one timeline value, using the pid and timestamp of a BackendFields
 * record.
 */
package app.update;

import com.britezo.ovia.data.model.timeline.BackendFields;
import com.britezo.ovia.domain.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TimelineUpdate implements Updatable {
    private int pid;
    private String timestamp;
    private String value;

    public TimelineUpdate(BackendFields backendFields, String value) {
        pid = backendFields.getPId();
        timestamp = backendFields.getTimestamp();
        this.value = value;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // For pid 5, timestamp t and value v, the result is {"data":{"1067":{"t":{"5":"v"}}}}.
            JSONObject values = new JSONObject();
            values.put(String.valueOf(pid), value);
            JSONObject timestamps = new JSONObject();
            timestamps.put(timestamp, values);
            JSONObject data = new JSONObject();
            data.put(String.valueOf(1067), timestamps);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            // The error is only logged. Because data is attached to the outer object as the last
            // step, a failure returns {}.
            Timber.e(e);
        }
        return jsonObject.toString();
    }
}
