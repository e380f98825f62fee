package com.britezo.ovia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.BaseApplication;
import app.resources.StringRes;
import timber.log.Timber;

/**
 * Links inside the app. A deep link has the scheme of the deep link base string
 * (StringRes.deepLinkBase) and names its screen by its host, e.g. "<base>webview?url=...";
 * the app's IntentFilterActivity routes it. Web links on the app's own site are internal, every
 * other web link is external and opens in the browser.
 */
public final class DeepLinkUtils {

    /** Host of the AppsFlyer OneLink links that carry invitations and deferred deep links. */
    private static final String APPS_FLYER_HOST = "onelink.me";

    /** Query keys of a webview or custom-tab deep link that hold the page to open. */
    private static final String PARAM_URL = "url";

    private DeepLinkUtils() {
    }

    private static String deepLinkBase() {
        return BaseApplication.getInstance().getString(StringRes.deepLinkBase);
    }

    private static String deepLinkScheme() {
        return Uri.parse(deepLinkBase()).getScheme();
    }

    /** The host of the app's own site, as its privacy policy page names it. */
    private static String appHost() {
        return Uri.parse(BaseApplication.getInstance().getString(StringRes.privacyPolicyUrl)).getHost();
    }

    /**
     * True for a link with the app's deep link scheme.
     */
    public static boolean isDeepLink(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && scheme.equalsIgnoreCase(deepLinkScheme());
    }

    /**
     * True for a web page of the app's own site.
     */
    public static boolean isAppUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || scheme == null) return false;
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) return false;
        String appHost = appHost();
        return appHost != null && (host.equalsIgnoreCase(appHost) || host.endsWith("." + appHost));
    }

    /**
     * Deep links and the app's own pages.
     */
    public static boolean isInternal(String url) {
        return isDeepLink(url) || isAppUrl(url);
    }

    public static boolean isExternalUrl(String url) {
        return !TextUtils.isEmpty(url) && !isInternal(url);
    }

    public static boolean isExternalLink(String url) {
        return isExternalUrl(url);
    }

    /**
     * The wallet's web app (First Dollar) opens in its own screen.
     */
    public static boolean isDollarWebApp(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String host = Uri.parse(url).getHost();
        return host != null && host.toLowerCase().contains("firstdollar");
    }

    /**
     * Pages of the app's own site get the web view's full set of features.
     */
    public static boolean isRichContent(String url) {
        return isAppUrl(url);
    }

    /**
     * The app's own pages are told who is asking (see addParams).
     */
    public static boolean needsParams(String url) {
        return isAppUrl(url);
    }

    /**
     * Adds the user code, app mode and user type as query parameters.
     */
    public static String addParams(String url, String userCode, String appMode, String userType) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(userCode)) builder.appendQueryParameter("user_code", userCode);
        if (!TextUtils.isEmpty(appMode)) builder.appendQueryParameter("app_mode", appMode);
        if (!TextUtils.isEmpty(userType)) builder.appendQueryParameter("user_type", userType);
        return builder.build().toString();
    }

    public static boolean isAppsFlyerLink(Uri uri) {
        if (uri == null || uri.getHost() == null) return false;
        String host = uri.getHost().toLowerCase();
        return host.equals(APPS_FLYER_HOST) || host.endsWith("." + APPS_FLYER_HOST);
    }

    /**
     * The page a webview or custom-tab deep link names in its url parameter.
     */
    public static String getUrl(Uri uri) {
        return uri == null ? null : uri.getQueryParameter(PARAM_URL);
    }

    public static String getWebViewUrl(Uri uri) {
        return getUrl(uri);
    }

    /**
     * The parameters of a query string ("a=1&b=2") or of the query of a url, decoded.
     */
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) return params;
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * An actor's link: its name (a deep link or url) with its messages as the query.
     */
    public static String buildActorUrl(String actorName, List<String> messages) {
        if (actorName == null) return "";
        if (messages == null || messages.isEmpty()) return actorName;
        return actorName + (actorName.contains("?") ? "&" : "?") + TextUtils.join("&", messages);
    }

    public static String buildDeepLink(String actorName, List<String> messages) {
        return buildActorUrl(actorName, messages);
    }

    public static String formatMessage(String actorName, List<String> messages) {
        return buildActorUrl(actorName, messages);
    }

    /**
     * Hands a deep link to the app's deep link screen. Returns false when the url is not a deep
     * link (or is empty), and nothing is started.
     */
    public static boolean handleDeepLink(Context context, String url) {
        if (context == null || !isDeepLink(url)) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No screen for deep link %s", url);
            return false;
        }
    }

    /**
     * Deep links go to the app's deep link screen, anything else to the browser.
     */
    public static void handle(Context context, String url) {
        open(context, url);
    }

    public static void openDeepLink(Activity activity, String url) {
        open(activity, url);
    }

    /**
     * Opens a link inside the app when it is a deep link; returns whether it did.
     */
    public static boolean openInApp(Context context, String url) {
        return handleDeepLink(context, url);
    }

    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return;
        if (!handleDeepLink(context, url)) {
            openUri(context, url);
        }
    }

    public static void openLink(Context context, String url) {
        open(context, url);
    }

    public static void openUrl(Context context, String url) {
        open(context, url);
    }

    /**
     * Gives the uri (a web page, mailto:, tel:) to the app the system picks.
     */
    public static void openUri(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No app for %s", uri);
        }
    }

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
