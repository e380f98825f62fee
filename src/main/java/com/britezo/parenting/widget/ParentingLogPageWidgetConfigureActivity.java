/*
 * Lets the user choose which child the log page widget is for. With no children, it hides the
 * content and shows an error view whose button opens the profile screen. With one child, that
 * child is taken without asking. With several, a dialog asks, and the pick arrives in
 * onChildSelected. createFactory builds the factory from whatever selectedChildId holds when it is
 * called. Cancelling the dialog backs out of the activity.
 */
package com.britezo.parenting.widget;

import android.os.Bundle;
import android.view.View;

import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.parenting.R;

import dialog.ChildrenListDialog;

import errors.ErrorInfo;

import java.util.List;

import com.britezo.parenting.services.network.update.ChildProfile;

import database.ParentingDatabase;

import widgets.BaseWidgetConfigureActivity;
import widgets.WidgetFactory;

public class ParentingLogPageWidgetConfigureActivity extends BaseWidgetConfigureActivity
        implements ChildrenListDialog.ChildSelectionListener {

    /**
     * Stays at Java's default of 0 until a child is chosen, including when there are no children.
     */
    private int selectedChildId;

    @Override
    protected WidgetFactory createFactory() {
        return new ParentingLogPageWidgetFactory(selectedChildId);
    }

    /**
     * Called when the child dialog is cancelled; leaves through the normal back handling.
     */
    public void onCancelled() {
        onBackPressed();
    }

    @Override
    public void onChildSelected(ChildProfile child) {
        selectedChildId = child.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<ChildProfile> childList = ParentingDatabase.getInstance().getChildren();

        // The retry button of the error view is relabeled with the upper-cased settings text and
        // opens the profile screen.
        if (childList.size() < 1) {
            contentView.setVisibility(View.GONE);

            EmptyContentHolderView emptyView = (EmptyContentHolderView) findViewById(
                    R.id.widget_error_message);

            emptyView.setError(new ErrorInfo(
                    this,
                    getString(R.string.err_no_children_title),
                    getString(R.string.err_no_children_msg),
                    R.drawable.bg_error_no_results));
            emptyView.setOnRequestContentListener(() -> ParentingLogPageWidgetConfigureActivity.this.openProfile());
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRetryBtnMessage(getString(R.string.settings).toUpperCase());
        } else if (childList.size() == 1) {
            selectedChildId = childList.get(0).getId();
        } else {
            ChildrenListDialog dialog = new ChildrenListDialog.ChildrenDialogBuilder()
                    .setChildren(childList)
                    .setListener(this)
                    .setCancelListener(this::onCancelled)
                    .setTitle(getString(R.string.select_a_child))
                    .build();
            // Makes the child dialog dismissible by the user.
            dialog.setCancelable(true);
            dialog.show(getSupportFragmentManager(), "ChildrenListDialog");
        }
    }

    private void openProfile() {
        BaseFragmentHolderActivity.launch(this, "ProfileFragment");
    }
}
