package com.britezo.parenting.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.britezo.parenting.R;

import database.ParentingDatabase;
import widgets.BaseWidgetProvider;
import widgets.WidgetFactory;

/**
 * The log widget's views: the child chosen for the widget and a button that opens that child's
 * log page. Made with a child (the configure screen's choice) it saves the child for the widget;
 * made without one it shows the child saved for the widget.
 */
public class ParentingLogPageWidgetFactory implements WidgetFactory {

    private final int childId;

    public ParentingLogPageWidgetFactory() {
        this(0);
    }

    public ParentingLogPageWidgetFactory(int childId) {
        this.childId = childId;
    }

    private static SharedPreferences widgets(Context context) {
        return context.getSharedPreferences("log_page_widgets", Context.MODE_PRIVATE);
    }

    @Override
    public void save(Context context, int appWidgetId) {
        widgets(context).edit().putInt("child_" + appWidgetId, childId).apply();
    }

    @Override
    public RemoteViews create(Context context, int appWidgetId) {
        int child = childId != 0 ? childId : widgets(context).getInt("child_" + appWidgetId, -1);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_log_page);
        views.setTextViewText(R.id.widget_child_name, ParentingDatabase.getInstance().getChildName(child));
        Intent open = new Intent(context, ParentingLogPageWidget.class)
                .setAction(BaseWidgetProvider.ACTION_OPEN)
                .putExtra("childId", child)
                .putExtra("screen", "ParentingLogPageFragment");
        views.setOnClickPendingIntent(R.id.widget_log, PendingIntent.getBroadcast(context, appWidgetId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return views;
    }
}
