/*
 * Supplies Dagger with the renderer from AdapterFactories.createSwappedAltAdapter, a new
 * SwappedLayout per call; like SeventhAdapterModule, provideAdapter takes markerHandler before
 * calendarView and forwards them in that order.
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

public abstract class TenthAdapterModule implements Factory {

    @NonNull
    public static ItemRenderer provideAdapter(@NonNull Context context,
                                                   @NonNull MarkerHandler markerHandler,
                                                   @NonNull CalendarViewHelper calendarView,
                                                   @NonNull ItemTypeResolver getItemType) {
        // checkNotNullFromProvides throws if the factory returns null, so no null renderer is
        // injected.
        return (ItemRenderer) Preconditions.checkNotNullFromProvides(
                AdapterFactories.createSwappedAltAdapter(context, markerHandler, calendarView, getItemType));
    }
}
