package display;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.List;

import snackbar.SnackbarUtils;

/**
 * Small view, toast and dialog helpers.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * VISIBLE when visible, else GONE.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }

    /**
     * Tints the view's background shape with the color.
     */
    public static void setIconBackground(int color, View view) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    /**
     * The theme's accent, for text shown on the dark snackbar.
     */
    public static int contrastColor(Context context) {
        return MaterialColors.getColor(context, androidx.appcompat.R.attr.colorAccent, Color.WHITE);
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * A snackbar over the activity's content.
     */
    public static void showMessage(Activity activity, @StringRes int messageRes, int duration) {
        SnackbarUtils.make(activity, messageRes, duration).show();
    }

    /**
     * A list of options; the listener gets the index of the chosen one. The confirm text is the
     * button that closes the list without a choice.
     */
    public static void showOptionsDialog(Activity activity, List options,
                                         DialogInterface.OnClickListener listener, String confirm) {
        CharSequence[] items = new CharSequence[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(options.get(i));
        }
        new AlertDialog.Builder(activity)
                .setItems(items, listener)
                .setNegativeButton(confirm, null)
                .show();
    }

    /**
     * Offers to call the phone number or write to the email address, leaving out empty ones. With
     * neither, the provider screen opens instead.
     */
    public static void showContactOptions(Activity activity, String phone, String email,
                                          Intent providerIntent) {
        List<String> options = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        if (phone != null && !phone.isEmpty()) {
            options.add(phone);
            intents.add(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
        if (email != null && !email.isEmpty()) {
            options.add(email);
            intents.add(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
        }
        if (options.isEmpty()) {
            activity.startActivity(providerIntent);
            return;
        }
        showOptionsDialog(activity, options,
                (dialog, which) -> startActivity(activity, intents.get(which)),
                activity.getString(android.R.string.cancel));
    }

    /**
     * Opens the provider screen with the link as its data.
     */
    public static void openDeepLink(Activity activity, Uri uri, Intent providerIntent) {
        activity.startActivity(providerIntent.setData(uri));
    }

    private static void startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(activity, e.getMessage(), Toast.LENGTH_SHORT);
        }
    }
}
