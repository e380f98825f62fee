/*
 * Provides the timeline data source to Dagger: the REST service goes to
 * TimelineProviders.createDataSource, which wraps it in a new ParentingTimelineDataSource, and a
 * null result makes the not-null check throw.
 */
package app.di.modules;

import androidx.annotation.NonNull;

import com.britezo.ovia.timeline.datasource.TimelineDataSource;
import com.britezo.parenting.services.network.ParentingRestService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class TimelineDataSourceProvider implements Factory {

    @NonNull
    public static TimelineDataSource getTimelineDataSource(@NonNull ParentingRestService restService) {
        return (TimelineDataSource) Preconditions.checkNotNullFromProvides(
                TimelineProviders.createDataSource(restService));
    }
}
