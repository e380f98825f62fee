package config;

/**
 * The app's default pair of app ids (AppPreferences.getDefaultAppIds). No value for them is known
 * in this code; these plain names stand in.
 */
public final class AppIds {

    public static final String ORACLE = "oracle";
    public static final String PRODUCT = "product";

    private AppIds() {
    }
}
