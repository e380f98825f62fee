/*
 * Hosts one screen fragment, chosen by a string tag carried in the launching intent. All the
 * static factories build the same intent shape: the tag under "fragTag", a back-to-timeline flag
 * under "fragBackToTimeline", and an optional Bundle under "arguments". That intent is aimed at
 * the main activity class that BaseApplication reports. onCreate reads the tag, marks full-screen
 * tags, sets the system bar styles, and runs ActivityLoader with a callback that sets the layout.
 * On a fresh start it then puts createFragment's result into the ViewIds.viewL container. Later
 * screens replace that container through showFragment, and back presses are filtered before the
 * default handling runs.
 */
package com.britezo.ovia.ui.activity;

import app.BaseApplication;
import app.resources.ImageIds;
import app.resources.LayoutIds;
import app.resources.ThemeAttrs;
import app.resources.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.activity.SystemBarStyle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.articles.ArticleSearchFragment;
import app.articles.ArticlesByCategoryFragment;

import com.britezo.ovia.ui.fragment.AppInfoFragment;
import com.britezo.ovia.ui.fragment.OviaBaseFragment;
import com.britezo.ovia.ui.fragment.logpage.CustomizeLogPageFragment;
import com.britezo.ovia.ui.fragment.logpage.FullScreenTextInputFragment;
import com.britezo.ovia.ui.fragment.logpage.SearchLogDataFragment;
import com.britezo.ovia.ui.fragment.more.debug.AppLaunchTrackerFragment;
import com.britezo.ovia.ui.fragment.more.debug.DebugHelpshiftIssueFieldsFragment;
import com.britezo.ovia.ui.fragment.more.debug.DebugInterstitialPreviewsFragment;
import com.britezo.ovia.ui.fragment.more.debug.DebugMaterial3PreviewsFragment;
import com.britezo.ovia.ui.fragment.more.debug.DebugMoreFragment;
import com.britezo.ovia.ui.fragment.more.debug.SentrySettingsFragment;
import com.britezo.ovia.ui.fragment.settings.startweekon.StartWeekOnFragment;
import com.britezo.ovia.utils.ColorUtils;

import kotlin.Unit;

import me.toptas.fancyshowcase.FancyShowCaseView;

import loader.ActivityLoader;

import web.WebViewFragment;

public class BaseFragmentHolderActivity extends BaseActivity {
    /**
     * Read from "fragBackToTimeline" at the end of onCreate; false when the extra is absent.
     */
    protected boolean backToTimeline;
    /**
     * Set by updateTagState, and ActivityLoader.load receives it, so it must be decided before
     * that call.
     */
    protected boolean fullScreen = false;
    protected boolean showNavigationBar = true;
    /**
     * Null unless a subclass assigns them before onCreate reaches its defaults.
     */
    protected SystemBarStyle statusBarStyle, navigationBarStyle;

    public static void launch(Context context, String fragmentTag) {
        // Passes null arguments, so the intent carries an "arguments" extra with no bundle.
        launchWithArguments(context, fragmentTag, null);
    }

    public static void launchWithArguments(final Context context, final String fragmentTag, final Bundle arguments) {
        context.startActivity(createIntentWithArguments(context, fragmentTag, arguments));
    }

    public static Intent createIntent(final Context from, final String fragmentTag) {
        // Builds the intent with no "arguments" extra, so createFragment finds no bundle and sets
        // no arguments.
        return createBaseIntent(from, fragmentTag, false);
    }

    public static Intent createIntentWithArguments(final Context from,
                                                   final String fragmentTag,
                                                   final Bundle arguments) {
        return createIntentWithOptions(from, fragmentTag, arguments, false);
    }

    public static Intent createIntentWithOptions(final Context from,
                                                 final String fragmentTag,
                                                 final Bundle arguments, boolean backToTimeline) {
        // The bundle is stored as given; createFragment sets it on the new fragment only when it
        // is not null.
        Intent intent = createBaseIntent(from, fragmentTag, backToTimeline);
        intent.putExtra("arguments", arguments);
        return intent;
    }

    // The names the screens call these factories by.
    public static Intent createLaunchIntent(Context from, String fragmentTag) {
        // Each alias below delegates to createIntent, createIntentWithArguments, launch or
        // launchWithArguments and adds nothing of its own.
        return createIntent(from, fragmentTag);
    }

    public static Intent createLaunchIntent(Context from, String fragmentTag, Bundle arguments) {
        return createIntentWithArguments(from, fragmentTag, arguments);
    }

    public static Intent getLaunchIntent(Context from, String fragmentTag) {
        return createIntent(from, fragmentTag);
    }

    public static Intent createIntent(Context from, String fragmentTag, Bundle arguments) {
        return createIntentWithArguments(from, fragmentTag, arguments);
    }

    public static Intent createFragmentIntent(Context from, String fragmentTag, Bundle arguments) {
        return createIntentWithArguments(from, fragmentTag, arguments);
    }

    public static void startFragment(Context context, String fragmentTag) {
        launch(context, fragmentTag);
    }

    public static void startFragment(Context context, String fragmentTag, Bundle arguments) {
        launchWithArguments(context, fragmentTag, arguments);
    }

    public static void launchFragment(Context context, String fragmentTag) {
        launch(context, fragmentTag);
    }

    public static void launchFragment(Context context, String fragmentTag, Bundle arguments) {
        launchWithArguments(context, fragmentTag, arguments);
    }

    public static void start(Context context, String fragmentTag) {
        launch(context, fragmentTag);
    }

    public static void start(Context context, String fragmentTag, Bundle arguments) {
        launchWithArguments(context, fragmentTag, arguments);
    }

    public static void startWithFragment(Context context, String fragmentTag, Bundle arguments) {
        launchWithArguments(context, fragmentTag, arguments);
    }

    public static Intent createBaseIntent(Context from,
                                          String fragmentTag,
                                          boolean backToTimeline) {
        // The target is the class returned by getMainActivityClass on the application instance,
        // not necessarily this class.
        final Intent intent = new Intent(from, BaseApplication.getInstance().getMainActivityClass());
        intent.putExtra("fragTag", fragmentTag);
        intent.putExtra("fragBackToTimeline", backToTimeline);
        return intent;
    }

    private Unit setLayoutForTag(String fragmentTag) {
        // Only "LogPageFragment" gets layout_fragment_container; every other tag uses the default
        // container layout. It returns Unit so the lambda in onCreate yields a value of that type.
        setContentView(isLogPageTag(fragmentTag)
                ? LayoutIds.layout_fragment_container
                : LayoutIds.layout_default_fragment_container);
        return Unit.INSTANCE;
    }

    @Override
    public void setTitleRes(int titleRes) {
        // Goes through setTitleText, so a subclass that overrides it also sees titles set by
        // resource id.
        setTitleText(getString(titleRes));
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    protected void updateTagState(String fragmentTag) {
        // Listed tags switch fullScreen on, and nothing here switches it off, so other tags keep
        // false or a subclass value. A null tag throws NullPointerException at this switch, so the
        // intent must carry "fragTag".
        switch (fragmentTag) {
            case "WebViewFragment":
            case "DebugInterstitialsFragment":
            case "SentrySettingsFragment":
            case "AppLaunchTrackerFragment":
            case "DebugMoreFragment":
            case "FullScreenTextInputFragment":
            case "DebugMaterial3PreviewsFragment":
            case "StartWeekOnFragment":
            case "DebugHelpshiftIssueFieldsFragment":
            case "AppInfoFragment":
                fullScreen = true;
                break;
            default:
                break;
        }
    }

    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        replaceFragmentIfNew(fragment, tag, addToBackStack, 0, 0);
    }

    public void replaceFragmentIfNew(Fragment fragment, String tag, boolean addToBackStack, int enterAnim, int exitAnim) {
        // Skips the transaction when the container already shows a fragment with this tag; the tag
        // must not be null for equals. With an empty container the current tag is "", so only an
        // empty tag is skipped then.
        if (tag.equals(getCurrentFragmentTag())) { return; }
        commitFragment(tag, fragment, addToBackStack, enterAnim, exitAnim);
    }

    private void commitFragment(String tag, Fragment fragment, boolean addToBackStack, int enterAnim, int exitAnim) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // When both animations are zero, the ImageIds.icon and ImageIds.iconSelected resources
        // fill the enter, exit, pop-enter and pop-exit slots. Otherwise the given pair serves both
        // push and pop.
        if (enterAnim == 0 && exitAnim == 0) {
            t.setCustomAnimations(
                    ImageIds.icon,
                    ImageIds.iconSelected,
                    ImageIds.icon,
                    ImageIds.iconSelected
            );
        } else {
            t.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
        }
        t.replace(ViewIds.viewL, fragment, tag);

        if (addToBackStack) {
            // An unnamed back-stack entry, so a single popBackStack, as in onSessionRefresh,
            // undoes exactly this replacement.
            t.addToBackStack(null);
        }

        t.commit();
    }

    @Override
    public void onSessionRefresh() {
        // Drops the top back-stack entry; with an empty stack this changes nothing.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        // An open showcase overlay takes the back press and is only closed; nothing else happens.
        if (FancyShowCaseView.isVisible(this)) {
            FancyShowCaseView.hideCurrent(this);
        } else {
            final Fragment currentFragment = getCurrentFragment();
            // When the current fragment's requiresNetwork() returns true, the back press is
            // swallowed entirely.
            if (currentFragment instanceof OviaBaseFragment && ((OviaBaseFragment) currentFragment).requiresNetwork()) {
                // the current fragment keeps the back press
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String fragmentTag = getIntent().getStringExtra("fragTag");

        // Runs before the bar styles and ActivityLoader.load because fullScreen is passed into
        // that call.
        updateTagState(fragmentTag);

        if (statusBarStyle == null) {
            // Defaults apply only to a style a subclass left null. The status bar becomes dark in
            // the theme's statusBarColor, and the navigation bar becomes auto with a transparent
            // light scrim and a black dark scrim.
            statusBarStyle = SystemBarStyle.dark(ColorUtils.getColor(this, ThemeAttrs.statusBarColor));
        }
        if (navigationBarStyle == null) {
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.BLACK);
        }

        // setLayoutForTag runs as the loader's callback rather than being called directly here.
        ActivityLoader.load(this,
                true,
                fullScreen,
                showNavigationBar,
                statusBarStyle,
                navigationBarStyle,
                () -> setLayoutForTag(fragmentTag));

        // Runs only on a fresh start; after recreation the fragment manager restores the earlier
        // fragment, and replacing it here would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ViewIds.viewL, createFragment(fragmentTag), fragmentTag)
                    .commit();
        }
        backToTimeline = getIntent().getBooleanExtra("fragBackToTimeline", false);
    }

    protected Fragment createFragment(String fragmentTag) {
        Fragment createdFragment;
        // An unknown tag returns null before any arguments are read; subclasses can override this
        // method to add tags.
        switch (fragmentTag) {
            case "WebViewFragment":
                createdFragment = new WebViewFragment();
                break;
            case "ArticlesByCategoryFragment":
                createdFragment = new ArticlesByCategoryFragment();
                break;
            case "DebugInterstitialsFragment":
                createdFragment = new DebugInterstitialPreviewsFragment();
                break;
            case "SentrySettingsFragment":
                createdFragment = new SentrySettingsFragment();
                break;
            case "AppLaunchTrackerFragment":
                createdFragment = new AppLaunchTrackerFragment();
                break;
            case "DebugMoreFragment":
                createdFragment = new DebugMoreFragment();
                break;
            case "CustomizeLogPageFragment":
                createdFragment = new CustomizeLogPageFragment();
                break;
            case "FullScreenTextInputFragment":
                createdFragment = new FullScreenTextInputFragment();
                break;
            case "OviaArticleSearchFragment":
                createdFragment = new ArticleSearchFragment();
                break;
            case "SearchLogDataFragment":
                createdFragment = new SearchLogDataFragment();
                break;
            case "DebugMaterial3PreviewsFragment":
                createdFragment = new DebugMaterial3PreviewsFragment();
                break;
            case "StartWeekOnFragment":
                createdFragment = new StartWeekOnFragment();
                break;
            case "DebugHelpshiftIssueFieldsFragment":
                createdFragment = new DebugHelpshiftIssueFieldsFragment();
                break;
            case "AppInfoFragment":
                createdFragment = new AppInfoFragment();
                break;
            default:
                return null;
        }

        // The launching intent's bundle becomes the fragment's arguments; with no bundle the
        // fragment keeps none.
        Bundle args = getIntent().getBundleExtra("arguments");
        if (args != null) {
            createdFragment.setArguments(args);
        }
        return createdFragment;
    }

    @Override
    public void showFragment(Fragment fragment, String fragmentTag) {
        // Always adds to the back stack, and does nothing when a fragment with the same tag is
        // already shown.
        replaceFragment(fragment, fragmentTag, true);
    }

    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(ViewIds.viewL);
    }

    protected String getCurrentFragmentTag() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            // An empty container yields "" rather than null, so the equals in replaceFragmentIfNew
            // always has a value to compare.
            return "";
        }
        else {
            return fragment.getTag();
        }
    }

    protected boolean isLogPageTag(String fragmentTag) {
        return "LogPageFragment".equals(fragmentTag);
    }
}
