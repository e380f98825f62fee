/*
 * Supplies Dagger with the renderer from AdapterFactories.createAltAdapter, so each call yields a
 * new AlternativeLayout built from the context's Resources and the three timeline helpers, passed
 * in the usual calendarView, markerHandler order.
 */
package app.di.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import calendar.CalendarViewHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import timelineitems.ItemRenderer;
import timelineitems.ItemTypeResolver;
import timelineitems.MarkerHandler;

public abstract class EighthAdapterModule implements Factory {

    @NonNull
    public static ItemRenderer provideAdapter(@NonNull Context context,
                                                   @NonNull CalendarViewHelper calendarView,
                                                   @NonNull MarkerHandler markerHandler,
                                                   @NonNull ItemTypeResolver getItemType) {
        // checkNotNullFromProvides throws if the factory returns null, so no null renderer reaches
        // injection sites.
        return (ItemRenderer) Preconditions.checkNotNullFromProvides(
                AdapterFactories.createAltAdapter(context, calendarView, markerHandler, getItemType));
    }
}
