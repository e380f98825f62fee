package widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.britezo.parenting.R;

/**
 * The screen a launcher opens when a widget is placed: the subclass shows the choice in
 * {@link #contentView}; the add button saves it, draws the widget and returns it to the launcher.
 * Leaving another way cancels the widget.
 */
public abstract class BaseWidgetConfigureActivity extends AppCompatActivity {

    protected View contentView;

    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    protected abstract WidgetFactory createFactory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_widget_configure);
        if (getIntent().getExtras() != null) {
            appWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        contentView = findViewById(R.id.widget_content);
        findViewById(R.id.widget_add).setOnClickListener(v -> addWidget());
    }

    private void addWidget() {
        WidgetFactory factory = createFactory();
        factory.save(this, appWidgetId);
        AppWidgetManager.getInstance(this).updateAppWidget(appWidgetId, factory.create(this, appWidgetId));
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        finish();
    }
}
