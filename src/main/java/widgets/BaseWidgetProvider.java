package widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.britezo.parenting.application.ParentingApplication;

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

    /**
     * Opens the screen the widget's intent names (its "screen" extra, a fragment holder tag), on the
     * child the subclass stored as the app's selected child (the log page reads its own child id).
     */
    protected void handleIntent(Context context, Intent intent) {
        ParentingApplication app = ParentingApplication.getInstance();
        if (app.getConfig().getSelectedChildId() > 0) {
            app.getSettings().setLogPageChildId(app.getConfig().getSelectedChildId());
        }
        context.startActivity(com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
                .createLaunchIntent(context, intent.getStringExtra("screen"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
