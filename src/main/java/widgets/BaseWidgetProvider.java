package widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * A home-screen widget: its views come from the subclass's factory; a tap on the widget comes
 * back here as {@link #ACTION_OPEN} and is handled by {@link #handleIntent}.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_OPEN = "widgets.action.OPEN";

    protected abstract WidgetFactory createFactory();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, createFactory().create(context, appWidgetId));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_OPEN.equals(intent.getAction())) {
            handleIntent(context, intent);
        } else {
            super.onReceive(context, intent);
        }
    }

    /** Opens the screen the widget's intent names (its "screen" extra, a fragment holder tag). */
    protected void handleIntent(Context context, Intent intent) {
        context.startActivity(com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
                .createLaunchIntent(context, intent.getStringExtra("screen"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
