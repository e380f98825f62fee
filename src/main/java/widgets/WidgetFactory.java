package widgets;

import android.content.Context;
import android.widget.RemoteViews;

/**
 * Builds a home-screen widget's views. A factory made on the configure screen carries the choice
 * made there and saves it for the widget; one made by the provider reads the saved choice.
 */
public interface WidgetFactory {

    /** Keeps what the configure screen chose for the widget. */
    void save(Context context, int appWidgetId);

    RemoteViews create(Context context, int appWidgetId);
}
