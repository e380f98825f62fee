/*
 * Shows a single timeline item in a fragment, with the child's name and image in the toolbar. It
 * is started either with a parcelled timeline model or with a deep-link Uri whose child_id query
 * parameter selects the child; when both are present, the model is used. While the activity exists
 * it listens for an action-complete broadcast. For deep links ending in edit-for-detail, the
 * broadcast refreshes the toolbar and reloads the fragment in place, or adds the fragment if it is
 * missing. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.britezo.parenting.ui.timeline.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.britezo.ovia.application.ActivityHelper;
import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.parenting.R;
import com.britezo.parenting.application.ParentingActivityHelper;
import com.britezo.parenting.ui.activities.MainActivity;
import com.britezo.parenting.ui.view.CircularCompoundImageView;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

import entities.Child;

import storage.DataStorage;

import timber.log.Timber;

import timeline.TimelineDetailFragment;

public class TimelineDetailActivity extends BaseActivity implements og.c_2 {
    DispatchingAndroidInjector<Object> injector;

    private CircularCompoundImageView titleImage;

    /**
     * Deep-link entry point; onCreate reads child_id from this Uri.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, TimelineDetailActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Model entry point; the extra key must match the one onCreate reads.
     */
    public static void startWithModel(Context context, TimelineUiModel model) {
        Intent intent = new Intent(context, TimelineDetailActivity.class);
        intent.putExtra("timeline_item", model);
        context.startActivity(intent);
    }

    @Override
    public ParentingActivityHelper getActivityHelper() {
        // The cast relies on createActivityHelper below returning a ParentingActivityHelper.
        return (ParentingActivityHelper) super.getActivityHelper();
    }

    @Override
    protected void initToolbar() {
        // titleImage is looked up here and used by showChild, so this must have run before
        // showChild dereferences it.
        setTitle(null);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleImage = (CircularCompoundImageView) toolbar.findViewById(R.id.circular_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        styleActionBar(bar);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
    }

    @Override
    protected ActivityHelper createActivityHelper() {
        return new ParentingActivityHelper(this);
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Up navigation returns to the main activity showing the timeline fragment.
        return MainActivity.createIntent(this, "TimelineFragment");
    }

    @Override
    public AndroidInjector<Object> m() {
        return injector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        og.a_2.a(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_detail);
        TimelineUiModel model = getIntent().getParcelableExtra("timeline_item");
        TimelineDetailFragment fragment;
        int childId;
        // A parcelled model takes precedence; the Uri is read only when the model extra is absent.
        if (model != null) {
            childId = model.getChildId();
            fragment = TimelineDetailFragment.fromModel(model);
        } else {
            childId = parseChildId(getIntent().getData());
            fragment = TimelineDetailFragment.fromUri(getIntent().getData());
        }
        showChild(childId);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, fragment, "TimelineDetailFragment")
                    .commit();
        }
        registerReceiver(actionReceiver, new IntentFilter("com.britezo.parenting.services.geActionComplete"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
    }

    /**
     * A missing or non-numeric child_id makes parseInt throw NumberFormatException, which is
     * logged, and the method returns -1; for example, child_id=abc gives -1.
     */
    private int parseChildId(Uri data) {
        String childIdString = data.getQueryParameter("child_id");
        int id = -1;
        try {
            id = Integer.parseInt(childIdString);
        } catch (NumberFormatException e) {
            Timber.e(e);
        }
        return id;
    }

    private void showChild(int child) {
        // -1 means no child, and the toolbar is left unchanged.
        if (child != -1) {
            Child mExpectedChild = DataStorage.getInstance().getChild(child);
            titleImage.setText(mExpectedChild.getName());
            titleImage.setImage(mExpectedChild.getImage());
        }
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CardAction action = intent.getParcelableExtra("com.britezo.parenting.services.geAction");
            Uri uri = Uri.parse(action.getDeepLink());
            // Deep links with any other last segment are ignored.
            if ("edit-for-detail".equals(uri.getLastPathSegment())) {
                int childId = parseChildId(uri);
                showChild(childId);
                TimelineDetailFragment fragment = (TimelineDetailFragment) getSupportFragmentManager()
                        .findFragmentByTag("TimelineDetailFragment");
                // With no fragment under the tag, a new one is built from the Uri. Otherwise the
                // existing fragment reloads with child_id, pid and for_date as raw strings, any of
                // which may be null.
                if (fragment == null) {
                    getSupportFragmentManager().beginTransaction().add(
                            R.id.content, TimelineDetailFragment.fromUri(uri), "TimelineDetailFragment")
                            .commit();
                } else {
                    fragment.reload(
                            uri.getQueryParameter("child_id"),
                            uri.getQueryParameter("pid"),
                            uri.getQueryParameter("for_date")
                    );
                }
            }
        }
    };
}
