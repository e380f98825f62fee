package com.britezo.ovia.model.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * What the ad loader knows about the user: the user id, the survey (Alchemer) id and the ad
 * targeting values, which are also reported as survey person data (see properties.AppInitializer).
 */
public class AdManagerInfo {

    private final String userId;

    private final String surveyGizmoId;

    private final Map<String, String> targeting;

    public AdManagerInfo() {
        this(null, "", new HashMap<>());
    }

    public AdManagerInfo(String userId, String surveyGizmoId, Map<String, String> targeting) {
        this.userId = userId;
        this.surveyGizmoId = surveyGizmoId;
        this.targeting = targeting;
    }

    public String getUserId() {
        return userId;
    }

    public String getSurveyGizmoId() {
        return surveyGizmoId;
    }

    public String getTargeting(String key) {
        return targeting.get(key);
    }
}
