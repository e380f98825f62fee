/*
 * A widget provider that supplies the log page factory. Before the base handling of each incoming
 * intent, it stores the intent's child id as the app's selected child.
 */
package com.britezo.parenting.widget;

import android.content.Context;
import android.content.Intent;

import com.britezo.parenting.application.ParentingApplication;

import widgets.BaseWidgetProvider;
import widgets.WidgetFactory;

public class ParentingLogPageWidget extends BaseWidgetProvider {

    @Override
    protected WidgetFactory createFactory() {
        return new ParentingLogPageWidgetFactory();
    }

    @Override
    protected void handleIntent(Context context, Intent intent) {
        // Without a "childId" extra this is -1, which is stored as it is.
        int currentChildId = intent
                .getIntExtra("childId", -1);

        ParentingApplication.getInstance().getConfig().setSelectedChildId(currentChildId);

        // The selected child is written before the base handling runs.
        super.handleIntent(context, intent);
    }
}
