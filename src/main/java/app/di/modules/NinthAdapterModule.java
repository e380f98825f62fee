/*
 * Supplies Dagger with the renderer from AdapterFactories.createSeventhAdapter, not a ninth
 * factory, so each call builds a new StandardLayout from the four forwarded dependencies.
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

public abstract class NinthAdapterModule implements Factory {

    @NonNull
    public static ItemRenderer provideAdapter(@NonNull Context context,
                                                   @NonNull CalendarViewHelper calendarView,
                                                   @NonNull MarkerHandler markerHandler,
                                                   @NonNull ItemTypeResolver getItemType) {
        // checkNotNullFromProvides throws if the factory returns null, so injection never receives
        // null from this provider.
        return (ItemRenderer) Preconditions.checkNotNullFromProvides(
                AdapterFactories.createSeventhAdapter(context, calendarView, markerHandler, getItemType));
    }
}
