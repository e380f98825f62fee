// Stand-in for the Amplify Pinpoint analytics plugin (com.amplifyframework:aws-analytics-pinpoint),
// which no registry serves for Amplify v2. It accepts every call and sends nothing.
package com.amplifyframework.analytics.pinpoint;

import android.content.Context;

import com.amplifyframework.analytics.AnalyticsEventBehavior;
import com.amplifyframework.analytics.AnalyticsPlugin;
import com.amplifyframework.analytics.AnalyticsProperties;
import com.amplifyframework.analytics.UserProfile;

import org.json.JSONObject;

public final class AWSPinpointAnalyticsPlugin extends AnalyticsPlugin<Object> {

    @Override
    public String getPluginKey() {
        return "awsPinpointAnalyticsPlugin";
    }

    @Override
    public void configure(JSONObject pluginConfiguration, Context context) {
    }

    @Override
    public Object getEscapeHatch() {
        // Null here, unlike Amplify's plugin, which gives its Pinpoint client once configured.
        return null;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public void identifyUser(String userId, UserProfile profile) {
    }

    @Override
    public void disable() {
    }

    @Override
    public void enable() {
    }

    /**
     * Nothing is recorded or sent here, unlike Amplify's plugin.
     */
    @Override
    public void recordEvent(String eventName) {
    }

    @Override
    public void recordEvent(AnalyticsEventBehavior analyticsEvent) {
    }

    @Override
    public void registerGlobalProperties(AnalyticsProperties properties) {
    }

    @Override
    public void unregisterGlobalProperties(String... propertyNames) {
    }

    @Override
    public void flushEvents() {
    }
}
