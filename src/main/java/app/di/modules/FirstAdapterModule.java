/*
 * Exposes the first timeline renderer to Dagger: provideAdapter forwards its four dependencies
 * unchanged to AdapterFactories.createFirstAdapter, producing a new StandardLayout on each call.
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

public abstract class FirstAdapterModule implements Factory {

    @NonNull
    public static ItemRenderer provideAdapter(@NonNull Context context,
                                                   @NonNull CalendarViewHelper calendarView,
                                                   @NonNull MarkerHandler markerHandler,
                                                   @NonNull ItemTypeResolver getItemType) {
        // checkNotNullFromProvides throws if the factory returns null, so injected code never gets
        // a null renderer from here.
        return (ItemRenderer) Preconditions.checkNotNullFromProvides(
                AdapterFactories.createFirstAdapter(context, calendarView, markerHandler, getItemType));
    }
}
