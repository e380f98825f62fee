package com.britezo.ovia.data.model.analytics;

import java.util.Map;

/**
 * An analytics event kept aside (as JSON, by AppPreferences.cacheAppsFlyerEvent) until AppsFlyer
 * may receive it.
 */
public class AnalyticEvent {

    private String name;

    private Map<String, String> properties;

    public AnalyticEvent() {
    }

    public AnalyticEvent(String name, Map<String, String> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
