/*
 * Static helpers for an Android app: converting grams and millimeters to display units, coercing
 * loose values, controlling the soft keyboard, launching an app or its store page, building
 * clickable spannable text, and capturing a view as a shareable JPEG. Most helpers stand alone.
 * captureViewToUri renders the view through the drawing cache, or through drawViewToBitmap when
 * that fails, and passes the bitmap to saveBitmapToFile, which returns a FileProvider content Uri.
 * saveSimCountry writes a country code into AppPreferences, and isUsUser reads it back.
 * openAppOrStore falls back to openPlayStore whenever no launchable activity is found.
 */
package com.britezo.ovia.utils;

import app.AppPreferences;
import collections.FrozenList;
import collections.FrozenLists;
import phrase.PhraseBuilder;
import app.resources.LayoutIds;
import app.resources.LocaleDefaults;
import app.resources.StringRes;
import app.resources.ThemeAttrs;
import widget.ClickableLinkSpan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dordevan.branding.theme.views.LabeledValue;
import com.britezo.ovia.model.enums.units.Units;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Abstract with only static members, so it serves as a namespace and cannot be instantiated
 * directly.
 */
public abstract class AppUtils {

    /**
     * A package counts as installed only when the package manager can build a launch intent for
     * it, so an installed package without a launcher activity gives false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent app = pm.getLaunchIntentForPackage(packageName);
        return app != null;
    }

    /**
     * Converts a length from millimeters to inches (imperial) or centimeters (metric)
     *
     * @param value Length in millimeters
     * @param units Target unit system
     * @return Converted length, or -1 for other units
     */
    public static float convertLength(float value, Units units) {
        // Example: 254 mm gives 25.4 cm for METRIC and 10 inches for IMPERIAL; any other Units
        // constant falls through to -1.
        switch (units) {
            case METRIC:
                return value / 10f;
            case IMPERIAL:
                return value / 25.4f;
        }
        return -1;
    }

    /**
     * Null and any type other than Double, Integer or Boolean give 0; a Double truncates toward
     * zero (2.9 gives 2, -2.9 gives -2), and a Boolean maps true to 1 and false to 0.
     */
    public static Integer toIntegerValue(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Double) {
            return ((Double) value).intValue();
        }
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return 0;
    }

    /**
     * Converts a weight from grams to pounds (imperial) or kilograms (metric)
     *
     * @param value Weight in grams
     * @param units Target unit system
     * @return Converted weight, or -1 for other units
     */
    public static float convertWeight(float value, Units units) {
        // Example: 2500 g gives 2.5 kg for METRIC, and 907.18476 g gives 2 lb for IMPERIAL.
        switch (units) {
            case METRIC:
                return value / 1000f;
            case IMPERIAL:
                return value / 453.59238f;
        }
        return -1;
    }

    /**
     * Scales a value back to small whole units, with Math.round rounding halves up: IMPERIAL
     * multiplies by 16 (pounds to ounces, 0.75 gives 12), METRIC by 1000 (kilograms to grams, 0.75
     * gives 750), and other units give -1.
     */
    public static int toWholeUnits(float value, Units units) {
        switch (units) {
            case IMPERIAL:
                return Math.round(value * 16);
            case METRIC:
                return Math.round(value * 1000);
        }
        return -1;
    }

    /**
     * The bytes come from the platform default charset, and NO_WRAP keeps the Base64 output on a
     * single line.
     */
    public static String base64Encode(String x) {
        return Base64.encodeToString(x.getBytes(), Base64.NO_WRAP);
    }

    public static String getAppName(Context context) {
        // The label is resolved through ApplicationInfo.labelRes; saveBitmapToFile also uses this
        // result as its folder name.
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * Example: (1, 2, 3) gives "1,2,3"; a single argument gives just that number, and no arguments
     * give an empty string.
     */
    public static String joinWithCommas(int... args) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (int i : args) {
            if (!first) {
                builder.append(",");
            } else {
                first = false;
            }
            builder.append(i);
        }
        return builder.toString();
    }

    /**
     * Pairs the two string arrays by index, passing the LayoutIds.layoutDetail entry first and the
     * LayoutIds.layoutFooter entry second to LabeledValue. The footer array sets the loop length,
     * so a shorter detail array throws ArrayIndexOutOfBoundsException.
     */
    public static FrozenList loadOptionList(Resources resources) {
        String[] keyArray = resources.getStringArray(LayoutIds.layoutFooter);
        String[] valueArray = resources.getStringArray(LayoutIds.layoutDetail);
        List<LabeledValue> options = new ArrayList<>();
        for (int i = 0; i < keyArray.length; i++) {
            options.add(new LabeledValue(valueArray[i], keyArray[i]));
        }
        return FrozenLists.copyOf(options);
    }

    /**
     * Returns null when the view is null, when no bitmap can be produced, or when saving fails.
     */
    public static Uri captureViewToUri(View view) {
        if (view == null) {
            return null;
        }

        // Give transparent views a white background before capturing
        @ColorInt int backgroundColor = Color.TRANSPARENT;
        // Only a ColorDrawable supplies a color. Any other background, or none, counts as
        // transparent and is replaced by white, and the view keeps that white background after the
        // capture.
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
        }
        if (backgroundColor == Color.TRANSPARENT) {
            backgroundColor = Color.WHITE;
            view.setBackgroundColor(backgroundColor);
        }

        // getDrawingCache can return null, and in that case drawViewToBitmap draws the view
        // manually.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            bitmap = drawViewToBitmap(view);
        }

        if (bitmap == null) {
            return null;
        }

        bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight());
        view.setDrawingCacheEnabled(false);

        return saveBitmapToFile(view.getContext(), bitmap);
    }

    public static void hideKeyboard(Activity activity) {
        // getCurrentFocus is null when nothing has focus; hideKeyboardFrom then does nothing.
        View view = activity.getCurrentFocus();

        hideKeyboardFrom(activity, view);
    }

    public static void hideKeyboardFrom(Activity activity, View view) {
        InputMethodManager imm = ContextCompat.getSystemService(activity, InputMethodManager.class);
        // hideSoftInputFromWindow needs the view's window token, so a view that is not attached to
        // a window is skipped.
        if (imm != null && view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isUsUser(AppPreferences appPreferences) {
        // True only when LocaleDefaults.secondaryValue is false and the stored code equals "us"
        // ignoring case; a null code gives false.
        return !LocaleDefaults.secondaryValue && "us".equalsIgnoreCase(appPreferences.getUserCountryCode());
    }

    private static Bitmap drawViewToBitmap(View view) {
        Bitmap bitmap;
        // An ImageView returns its drawable's own bitmap without drawing. The cast throws
        // ClassCastException for a drawable that is not a BitmapDrawable, and a null drawable
        // throws NullPointerException at getBitmap.
        if (view instanceof ImageView) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) (((ImageView) view).getDrawable());
            bitmap = bitmapDrawable.getBitmap();
        } else {
            // createBitmap throws IllegalArgumentException when the view's current width or height
            // is 0.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Lay the view out at its layout-params size before drawing
            view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * True only when every bit of flag is set: value 6 (0b110) with flag 2 gives true and with
     * flag 3 gives false, and flag 0 always gives true.
     */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    public static void openAppOrStore(Context context, String packageName) {
        // The store opens when no installed package matches, when the match has no launch intent,
        // or when launching throws ActivityNotFoundException.
        List<ApplicationInfo> applicationInfos = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : applicationInfos) {
            if (applicationInfo == null) {
                continue;
            }
            if (applicationInfo.packageName.equals(packageName)) {
                try {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent == null) {
                        openPlayStore(context, packageName);
                        return;
                    }
                    // Starting an activity from a non-Activity context, such as an application
                    // context, requires FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(launchIntent);
                    return;
                } catch (ActivityNotFoundException ignored) {
                    openPlayStore(context, packageName);
                    return;
                }
            }
        }

        openPlayStore(context, packageName);
    }

    public static void trackPaths(Context context, String path, String secondPath) {
        // Fills the path and second_path placeholders of StringRes.phraseTemplate and hands the
        // resulting string to DeepLinkUtils.handle.
        DeepLinkUtils.handle(context,
                PhraseBuilder.create(context, StringRes.phraseTemplate)
                        .put("path", path)
                        .put("second_path", secondPath)
                        .build()
                        .toString()
        );
    }

    public static void openPlayStore(Context context, String packageName) {
        // The market scheme is tried first and the web details page second; an
        // ActivityNotFoundException from the web attempt reaches the caller.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            if (!(context instanceof Activity)) {
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(webIntent);
        }
    }

    public static String stripNonNumeric(String str) {
        // Keeps only digits and dots: "$1,234.50" gives "1234.50", "-5" gives "5", and "1.2.3"
        // stays unchanged, so the result need not parse as a number.
        return str.replaceAll("[^\\d.]", "");
    }

    public static Uri saveBitmapToFile(Context context, Bitmap bitmap) {
        // The subfolder is named after the app label and sits inside the app-specific external
        // pictures directory.
        File picturesDir = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), getAppName(context)
        );

        if (!picturesDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            picturesDir.mkdir();
        }

        // listFiles returns null when the path is not a directory, for example when mkdir failed,
        // and the method then returns null.
        if (picturesDir.listFiles() == null) {
            return null;
        }

        // Clears earlier files from the folder before the new capture is written.
        for (File file : picturesDir.listFiles()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }

        File file = new File(picturesDir, System.currentTimeMillis() + ".jpg");

        // The Sentry wrapper instruments the file write, quality 100 is JPEG's highest setting,
        // and try-with-resources closes the stream.
        try (FileOutputStream out = SentryFileOutputStream.Factory.create(new FileOutputStream(file), file)) {
            bitmap.compress(
                    Bitmap.CompressFormat.JPEG, 100,
                    out
            );
            out.flush();
            // The authority from FileStorageUtils must match a FileProvider configured to cover
            // this folder.
            return FileProvider.getUriForFile(
                    context,
                    FileStorageUtils.getFileProviderAuthority(context),
                    file
            );
        } catch (IOException e) {
            // The exception is logged, and control falls through to the null return.
            Timber.e(e);
        }

        return null;
    }

    public static Spannable makeClickableText(final Context context, String text,
                                              String clickableText, final Runnable action, boolean colorize,
                                              boolean makeBold) {
        Spannable ss;
        // Every [click] placeholder is replaced by clickableText; without a placeholder,
        // clickableText is appended to the end.
        if (text.contains("[click]")) {
            ss = new SpannableString(text.replace("[click]", clickableText));
        } else {
            ss = new SpannableString(text + clickableText);
        }

        // Apply clickable span
        int start = ss.toString().indexOf(clickableText);
        // The range starts at the first occurrence of clickableText in the final string. Example:
        // "Read [click] now" with "terms" gives "Read terms now", start 5, end 10.
        int end = start + clickableText.length();

        // Each click on the range runs action, which is not null-checked here.
        ClickableLinkSpan span = new ClickableLinkSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        };
        ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Apply foreground color span
        if (colorize) {
            // The accent color is resolved from the theme attribute against context, so it follows
            // that context's theme.
            @ColorInt int accentColor = ColorUtils.resolveColor(context, ThemeAttrs.accentColor);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(accentColor);
            ss.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (makeBold) {
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            ss.setSpan(boldSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    public static void bindEditText(EditText editText, AppPreferences appPreferences) {
        // Prefills the field with the cached email and puts the cursor at its end.
        editText.setText(appPreferences.getEmailCache());
        editText.setSelection(editText.getText().length());

        // The cache is only cleared when the field becomes empty, and typing never updates it;
        // each call adds another watcher to the field.
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    appPreferences.clearEmailCache();
                }
            }
        });
    }

    public static void showKeyboardDelayed(Context context, final EditText editText) {
        final InputMethodManager imm = ContextCompat.getSystemService(context, InputMethodManager.class);
        // Without an InputMethodManager nothing happens, not even the focus request; otherwise
        // focus is requested at once and showSoftInput runs 200 ms later on the view's queue.
        if (imm != null) {
            editText.requestFocus();
            editText.postDelayed(() -> imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT), 200);
        }
    }

    /**
     * Stores the SIM country code, or on non-CDMA phones the network country when the SIM gives
     * none, recording the method as "SIM" in both cases. Nothing is written when neither code is
     * available, and any exception is swallowed.
     */
    public static void saveSimCountry(Context context, AppPreferences appPreferences) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                String country = manager.getSimCountryIso();
                if (!TextUtils.isEmpty(country)) {
                    appPreferences.setUserCountryCode(country);
                    appPreferences.setCountryCodeMethod("SIM");
                } else {
                    // Network country is not used on CDMA devices
                    if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                        country = manager.getNetworkCountryIso();
                        if (!TextUtils.isEmpty(country)) {
                            appPreferences.setUserCountryCode(country);
                            appPreferences.setCountryCodeMethod("SIM");
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
