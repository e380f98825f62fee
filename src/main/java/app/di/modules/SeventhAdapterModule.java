/*
 * Supplies Dagger with the renderer from AdapterFactories.createSwappedAdapter, a new
 * SubstituteLayout per call; provideAdapter takes markerHandler ahead of calendarView and forwards
 * them in that same order, which is the order that factory declares.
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

public abstract class SeventhAdapterModule implements Factory {

    @NonNull
    public static ItemRenderer provideAdapter(@NonNull Context context,
                                                   @NonNull MarkerHandler markerHandler,
                                                   @NonNull CalendarViewHelper calendarView,
                                                   @NonNull ItemTypeResolver getItemType) {
        // A null from the factory makes checkNotNullFromProvides throw instead of returning.
        return (ItemRenderer) Preconditions.checkNotNullFromProvides(
                AdapterFactories.createSwappedAdapter(context, markerHandler, calendarView, getItemType));
    }
}
