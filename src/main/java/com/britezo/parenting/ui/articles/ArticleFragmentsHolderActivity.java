/*
 * Hosts the article screens in one activity and picks the fragment by a string tag. The static
 * helpers build an intent that carries the tag under "fragTag" and an optional Bundle under
 * "arguments". createFragment maps the two known tags to AgeCategoriesFragment or
 * ArticlesPagerFragment and attaches those arguments. showFragment swaps a fragment into the
 * container as a new back-stack entry. Back presses unwind that stack and finish the activity when
 * it is empty, while the toolbar home button finishes at once.
 */
package com.britezo.parenting.ui.articles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.articles2.AgeCategoriesFragment;
import app.articles2.ArticlesPagerFragment;
import app.resources.ViewIds;

public class ArticleFragmentsHolderActivity extends ArticleFragmentsHolderBaseActivity {

    /**
     * Tag values must match what callers pass to start or createIntent, or createFragment throws.
     */
    private static final String TAG_ARTICLE_PAGER_FRAGMENT = "ArticlesPagerFragment";
    private static final String TAG_AGE_CATEGORIES_FRAGMENT = "AgeCategoriesFragment";

    /**
     * Does the same as startFragment: it builds the intent with tag and arguments and launches it.
     */
    public static void start(Context context, String tag, Bundle arguments) {
        context.startActivity(createIntentWithArguments(context, tag, arguments));
    }

    /**
     * Static entry point used by the back callback registered in onCreate.
     */
    static void handleBackPressed(ArticleFragmentsHolderActivity context) {
        context.popBackStackOrFinish();
    }

    private void popBackStackOrFinish() {
        // With entries on the stack only the top one is popped; at zero entries the activity
        // finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public static Intent createIntent(Context context, String tag) {
        Intent intent = new Intent(context, ArticleFragmentsHolderActivity.class);
        // Intent extra key that carries the fragment tag.
        intent.putExtra("fragTag", tag);
        return intent;
    }

    public static Intent createIntentWithArguments(Context context, String tag, Bundle arguments) {
        Intent intent = createIntent(context, tag);
        // A null Bundle is stored as given, and createFragment then leaves the fragment without
        // arguments.
        intent.putExtra("arguments", arguments);
        return intent;
    }

    /** Opens the screen of this tag with these arguments. */
    public static void startFragment(Context context, String tag, Bundle arguments) {
        context.startActivity(createIntentWithArguments(context, tag, arguments));
    }

    @Override
    public void setTitleRes(int resId) {
        // getText keeps any styling in the string resource, unlike getString.
        setTitle(getText(resId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is created enabled, so it replaces the default back handling for as long as
        // this activity lives.
        getOnBackPressedDispatcher().addCallback(createBackPressedCallback());
    }

    @NonNull
    private OnBackPressedCallback createBackPressedCallback() {
        return new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed(ArticleFragmentsHolderActivity.this);
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity directly and skips the back stack that a back
        // press would pop first.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected Fragment createFragment(String fragmentTag) {

        Fragment fragment;
        // A tag other than the two constants ends in RuntimeException, and a null tag makes the
        // string switch throw NullPointerException.
        switch (fragmentTag) {
            case TAG_AGE_CATEGORIES_FRAGMENT:
                fragment = new AgeCategoriesFragment();
                break;
            case TAG_ARTICLE_PAGER_FRAGMENT:
                fragment = new ArticlesPagerFragment();
                break;
            default:
                throw new RuntimeException("Unknown fragment tag: " + fragmentTag);
        }

        // Whichever fragment is created receives the same Bundle taken from the launching intent.
        Bundle arguments = getIntent().getBundleExtra("arguments");

        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public void showFragment(Fragment fragment, String tag) {
        // A null fragment is ignored and no transaction is made.
        if (fragment != null) {
            // Each shown fragment replaces the one in ViewIds.viewL and adds one back-stack entry,
            // which popBackStackOrFinish later pops.
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.viewL, fragment, tag)
                    .addToBackStack(null).commit();
        }
    }
}
