/*
 * Holds the method that creates the timeline data source and three factory interfaces for timeline
 * objects built from arguments supplied when create is called. TimelineDataSourceProvider calls
 * createDataSource and adds Dagger's not-null check.
 */
package app.di.modules;

import androidx.annotation.NonNull;

import app.timeline.remote.ParentingTimelineDataSource;

import com.britezo.ovia.timeline.datasource.TimelineDataSource;
import com.britezo.ovia.timeline.mvp.TimelineActionPresenter;
import com.britezo.ovia.timeline.mvp.TimelineActionView;
import com.britezo.ovia.timeline.mvp.TimelineItemListener;
import com.britezo.ovia.timeline.util.InterstitialsController;
import com.britezo.parenting.services.network.ParentingRestService;
import com.britezo.parenting.ui.timeline.ParentingAdapterConnector;
import com.britezo.parenting.ui.timeline.ParentingTimelineAdapter;
import com.britezo.parenting.ui.timeline.mvp.TimelineFragmentView;
import com.britezo.parenting.ui.timeline.mvp.TimelinePresenter;

/**
 * Provider helpers and factory interfaces for the timeline.
 */
public abstract class TimelineProviders {

    /**
     * Package-private, so only classes in app.di.modules can call it; each call returns a new data
     * source bound to the given service.
     */
    @NonNull
    static TimelineDataSource createDataSource(@NonNull ParentingRestService service) {
        return new ParentingTimelineDataSource(service);
    }

    /**
     * Each create call takes the connector and item listener and returns a
     * ParentingTimelineAdapter built for them.
     */
    public interface AdapterFactory {
        ParentingTimelineAdapter create(ParentingAdapterConnector connector, TimelineItemListener listener);
    }

    /**
     * Returns a TimelineActionPresenter for the action view passed to create.
     */
    public interface ActionPresenterFactory {
        TimelineActionPresenter create(TimelineActionView view);
    }

    /**
     * Returns a TimelinePresenter for the given fragment view and interstitials controller.
     */
    public interface PresenterFactory {
        TimelinePresenter create(TimelineFragmentView view, InterstitialsController interstitialsController);
    }
}
