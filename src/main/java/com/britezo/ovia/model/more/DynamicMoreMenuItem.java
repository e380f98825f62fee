package com.britezo.ovia.model.more;

import java.util.Map;

/**
 * One item of the More menu that the server adds (more_menu), with its properties as sent.
 */
public class DynamicMoreMenuItem {

    private Map<String, Object> properties;

    public DynamicMoreMenuItem() {
    }

    public DynamicMoreMenuItem(Map<String, Object> properties) {
        this.properties = properties;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public static DynamicMoreMenuItem createDynamicMoreMenuItem(Map<String, Object> properties) {
        return new DynamicMoreMenuItem(properties);
    }
}
