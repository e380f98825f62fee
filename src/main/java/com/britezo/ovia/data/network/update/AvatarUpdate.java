package com.britezo.ovia.data.network.update;

import com.britezo.ovia.domain.network.update.Updatable;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DateTimeUtils;
import java.util.Calendar;
import timber.log.Timber;

/**
 * The family cover photo (property 212), as the timeline presenter sends it: set with the
 * uploaded picture's URL at the current time, {"data":{"212":{"<time>":"<url>"}}}, or, built from
 * the stored photo's timestamp alone, the body that removes it, {"data":{"212":{"<time>":1}}}
 * (or {"data":{"212":""}} when no timestamp is known).
 */
public class AvatarUpdate implements ImageUpdatable {
    private static final String AVATAR = "212";

    private final String imageUrl;
    private final String timestamp;

    public AvatarUpdate(String imageUrl, String previousImagePath) {
        this.imageUrl = imageUrl;
        this.timestamp = DateTimeUtils.formatDateTime(Calendar.getInstance());
    }

    public AvatarUpdate(String timestamp) {
        this.imageUrl = null;
        this.timestamp = timestamp;
    }

    @Override
    public String getImagePath() {
        return imageUrl;
    }

    @Override
    public boolean hasImage() {
        return imageUrl != null && !imageUrl.isEmpty();
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            if (hasImage()) {
                data.put(AVATAR, new JSONObject().put(timestamp, imageUrl));
            } else if (timestamp != null && !timestamp.isEmpty()) {
                data.put(AVATAR, new JSONObject().put(timestamp, 1));
            } else {
                data.put(AVATAR, "");
            }
            jsonObject.put("data", data);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return jsonObject.toString();
    }
}
