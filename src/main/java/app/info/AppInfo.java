/*
 * Read-only view of the running app and device: build and version identity, signing and hash keys,
 * locale and country, lookups of resources and strings by name, preferences and properties, and
 * the Storage instance.
 */
package app.info;

import storage.Storage;

public interface AppInfo {
    boolean isDebuggable();

    int getIdentifier(String fileName, String defType, String packageName);

    String getAppVersion();

    String getAppId();

    String getBuildType();

    String getFlavor();

	String getStringByName(String symbolName);

    String getPackageName();

    String getSigningKey();

    String getHashKey();

    String getStringByKey(String name);

    String getUserAgent();

    String getLocale();

    String getBuildId();

    String getDeviceModel();

    String getOsVersion();

    String getProcessName();

    Storage getStorage();

    String getEnvironment();

    String getPreference(String property);

    String getCountry();

    String getProperty(String name);

    String getSdkVersion();
}
