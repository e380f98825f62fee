/*
 * Base activity that binds a custom toolbar title on every setContentView call, applies a theme
 * override and a wrapped base context before creation, and ties foreground-only work to the
 * lifecycle. onResume registers a local deeplink receiver and the Apptentive info callback and
 * resumes the analytics session; onPause undoes all three. Network calls given to trackPendingCall
 * are queued and cancelled together in onStop. A stateSaved flag is set by onSaveInstanceState and
 * cleared by onStart, onResume and onNewIntent. Push-permission results reach analytics through a
 * launcher registered at construction.
 */
package com.britezo.ovia.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;

import apptentive.com.android.feedback.Apptentive;
import apptentive.com.android.feedback.ApptentiveActivityInfo;

import app.ui.accessibility.AccessibilityKt;
import analytics.Analytics;
import app.BaseApplication;
import display.DisplayUtils;
import util.LocaleHelper;
import app.resources.StringRes;
import app.resources.ViewIds;
import snackbar.SnackbarUtils;

import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.utils.DeepLinkUtils;

import java.util.LinkedList;
import java.util.Queue;

public abstract class BaseActivity extends AppCompatActivity implements
    ToolbarHost, ActivityCompat.OnRequestPermissionsResultCallback, ApptentiveActivityInfo {

    /**
     * Holds calls registered by trackPendingCall; onStop removes and cancels every one, so a call
     * tracked after onStop waits until the next onStop.
     */
    private final Queue<OviaCall> pendingCalls = new LinkedList<>();

    /**
     * Set by setupToolbar from the layout's toolbarTitle view; stays null when the layout has no
     * toolbar or title, and then setTitle, setTitleRes and hideTitleView do nothing to it.
     */
    protected TextView titleView;

    private boolean stateSaved;

    private void applyTheme() {
        // -1 is both the default passed in and the value that skips setTheme, so only a stored
        // theme id is applied; onCreate calls this before super.onCreate so the theme is set
        // before any view is inflated.
        int theme = BaseApplication.getInstance().getSettings().getThemeOverride(-1);
        if (theme != -1) {
            setTheme(theme);
        }
    }

    public void setTitleRes(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context becomes the activity's base context, so it is in place before
        // onCreate and before any resource lookup.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    protected void setupToolbar() {
        // Goes through the setTitle override below while titleView still holds its previous value
        // (null on the first call), clearing the framework title before the toolbar is bound
        // again.
        setTitle(null);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        // Layouts without a toolbar skip all toolbar setup and leave titleView unchanged.
        if (toolbar != null){
            setSupportActionBar(toolbar);
            titleView = findViewById(ViewIds.toolbarTitle);
            if (titleView != null) {
                AccessibilityKt.markAsHeading(titleView);
            }
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Hides the action bar's own title so that only titleView shows text set through
                // setTitle.
                actionBar.setDisplayShowTitleEnabled(false);
                // Subclass hook, reached only when a toolbar was found and the support action bar
                // exists.
                onToolbarReady(actionBar);
            }
        }
    }

    public void hideTitleView() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty by default; subclasses override it to configure the action bar after setupToolbar has
     * bound it.
     */
    protected void onToolbarReady(ActionBar actionBar) {

    }

    @Override
    public Activity getApptentiveActivityInfo() {
        return this;
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Up navigation lands on the home screen for users onboarded with an account and on the
        // login screen otherwise; onOptionsItemSelected uses this intent.
        if (BaseApplication.getInstance().getSettings().isOnboardedWithAccount()) {
            return BaseApplication.getInstance().createHomeIntent(this);
        }
        return BaseApplication.getInstance().createLoginIntent();
    }

    /**
     * Empty ToolbarHost default; subclasses override it to react to a session refresh.
     */
    @Override
    public void onSessionRefresh() {

    }

    /**
     * Reports whether onSaveInstanceState ran since the last onStart, onResume or onNewIntent.
     */
    public boolean isStateSaved() {
        return stateSaved;
    }

    /**
     * Null calls are ignored, so callers can pass a possibly absent call directly.
     */
    public void trackPendingCall(OviaCall call) {
        if (call != null) {
            pendingCalls.add(call);
        }
    }

    private void openDeeplink(String deeplinkUrl, View view) {
        // Clear notification
        NotificationManager notificationManager = (NotificationManager)
            getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted with id 0 before the link is handled.
        notificationManager.cancel(0);

        // Handle this deep link
        DeepLinkUtils.handle(getApplicationContext(), deeplinkUrl);
    }

    protected void showDeeplinkSnackbar(Intent intent) {
        // Both extras come from the intent handed over by deeplinkReceiver; an empty or missing
        // deeplink gives a plain message snackbar with no action.
        final String deeplinkUrl = intent.getStringExtra("extraDeeplink");
        String message = intent.getStringExtra("extraMessage");
        Snackbar snackbar = SnackbarUtils.make(this, message, Snackbar.LENGTH_LONG);
        if (!TextUtils.isEmpty(deeplinkUrl)) {
            snackbar.setAction(StringRes.snackbarAction, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDeeplink(deeplinkUrl, view);
                }
            });
            // The action text color is set only when an action exists.
            int contrastColor = DisplayUtils.contrastColor(this);
            snackbar.setActionTextColor(contrastColor);
        }

        snackbar.show();
    }

    /**
     * Registered in a field initializer, so registration happens at construction, before the
     * activity is started, as registerForActivityResult requires; the callback logs one analytics
     * event for a grant and another for a denial.
     */
    private final ActivityResultLauncher permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    // Handle the permission granted
                    Analytics.trackEvent("PushPermissionsAllowed");
                } else {
                    // Handle the permission denied
                    Analytics.trackEvent("PushPermissionsDenied");
                }
            }
    );

    public void requestPushPermission() {
        String permissionString = Manifest.permission.POST_NOTIFICATIONS;
        // The result arrives later in the permissionLauncher callback, while the displayed event
        // and the prompted flag are recorded at once, whatever the user chooses.
        permissionLauncher.launch(permissionString);
        Analytics.trackEvent("PushPermissionsDisplayed");
        BaseApplication.getInstance().getSettings().setNotificationPermissionPrompted(true);
    }

    /**
     * Registered in onResume and unregistered in onPause, so a broadcast shows a snackbar only
     * while this activity is in the foreground.
     */
    private BroadcastReceiver deeplinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDeeplinkSnackbar(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the theme applies before the window and views are
        // created.
        applyTheme();
        super.onCreate(savedInstanceState);

        {
            // Each activity adds an observer that the application builds for it, so the
            // application's lifecycle handling follows every screen.
            final DefaultLifecycleObserver lifecycleObserver = BaseApplication
                .getInstance()
                .createLifecycleObserver(this);

            getLifecycle().addObserver(lifecycleObserver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to an existing instance means its state is live again.
        stateSaved = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up button: rebuild a back stack from the parent intent when going up would leave the
            // task or this activity is the task root; otherwise act as back.
            case android.R.id.home:
                Intent upIntent = getSupportParentActivityIntent();
                if (NavUtils.shouldUpRecreateTask(this, upIntent)
                    || isTaskRoot()) {
                    // The flag is added before the stack starts so the synthetic transition is not
                    // animated.
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
                } else {
                    onBackPressed();
                }
                // The event is consumed in both branches.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Activity overrides
     */

    @Override
    protected void onPause() {
        // Reverses the registration made at the end of onResume.
        Apptentive.unregisterApptentiveActivityInfoCallback();
        super.onPause();
        Analytics.pauseSession();
        // Pairs with the registration in onResume, so no deeplink snackbar appears while paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deeplinkReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared again in case onSaveInstanceState ran after onStart.
        stateSaved = false;
        Analytics.resumeSession();

        // Only local broadcasts with this exact action reach deeplinkReceiver.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(deeplinkReceiver,
                    new IntentFilter("com.britezo.ovia.notification_received"));

        // Register Apptentive activity info callback
        Apptentive.registerApptentiveActivityInfoCallback(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after super so the flag turns true only once state has been written; it stays true
        // until onStart, onResume or onNewIntent clears it.
        stateSaved = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stateSaved = false;
        // Config is refreshed on every start, including each return from the background.
        BaseApplication.getInstance().getConfig().refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drains the queue: each call is removed before cancel runs, so the queue is empty
        // afterwards and no call is cancelled twice.
        while (!pendingCalls.isEmpty()) {
            OviaCall call = pendingCalls.remove();
            call.cancel();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload runs setupToolbar after the content is set, because
        // findViewById needs the inflated layout.
        setupToolbar();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Mirrors the title into the custom toolbar view when one is bound.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Empty ToolbarHost default; nothing is shown unless a subclass overrides it.
     */
    @Override
    public void showFragment(Fragment fragment, String tag) {

    }

    /**
     * True while this activity is stopped (another screen or app is in front of it); not while it
     * is being created, when its first fragment is committed.
     */
    protected boolean isInBackground() {
        return getLifecycle().getCurrentState() == androidx.lifecycle.Lifecycle.State.CREATED;
    }

    // Wire up the toolbar for every setContentView variant
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupToolbar();
    }

}
