/*
 * Builds the timeline ItemRenderer instances that the adapter module classes in this package hand
 * out to Dagger, one static method per module. Every method creates a new renderer on each call,
 * passing the context's Resources together with the calendar view helper, marker handler and item
 * type resolver it was given. Seven of the ten methods build a StandardLayout; the other three
 * build a SubstituteLayout, an AlternativeLayout or a SwappedLayout. Nothing is cached or shared
 * between calls, so a caller that needs one renderer must keep the instance it gets.
 */
package app.di.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import calendar.CalendarViewHelper;

import renderers.AlternativeLayout;
import renderers.StandardLayout;
import renderers.SubstituteLayout;
import renderers.SwappedLayout;

import timelineitems.ItemRenderer;
import timelineitems.ItemTypeResolver;
import timelineitems.MarkerHandler;

/**
 * Creates the timeline item renderers.
 */
public abstract class AdapterFactories {

    /**
     * Package-private static, so only classes in app.di.modules can call it; FirstAdapterModule
     * calls it and adds Dagger's not-null check.
     */
    @NonNull
    static ItemRenderer createFirstAdapter(@NonNull Context context,
                                                        @NonNull CalendarViewHelper calendarView,
                                                        @NonNull MarkerHandler markerHandler,
                                                        @NonNull ItemTypeResolver getItemType) {
        return new StandardLayout(context.getResources(), calendarView, markerHandler, getItemType);
    }

    /**
     * Builds the same kind of StandardLayout from the same arguments as createFirstAdapter;
     * SecondAdapterModule calls it, and each call yields a separate instance.
     */
    @NonNull
    static ItemRenderer createSecondAdapter(@NonNull Context context,
                                                        @NonNull CalendarViewHelper calendarView,
                                                        @NonNull MarkerHandler markerHandler,
                                                        @NonNull ItemTypeResolver getItemType) {
        return new StandardLayout(context.getResources(), calendarView, markerHandler, getItemType);
    }

    /**
     * Same StandardLayout construction as the methods above; ThirdAdapterModule is its caller.
     */
    @NonNull
    static ItemRenderer createThirdAdapter(@NonNull Context context,
                                                        @NonNull CalendarViewHelper calendarView,
                                                        @NonNull MarkerHandler markerHandler,
                                                        @NonNull ItemTypeResolver getItemType) {
        return new StandardLayout(context.getResources(), calendarView, markerHandler, getItemType);
    }

    /**
     * Same StandardLayout construction; FourthAdapterModule is its caller.
     */
    @NonNull
    static ItemRenderer createFourthAdapter(@NonNull Context context,
                                                        @NonNull CalendarViewHelper calendarView,
                                                        @NonNull MarkerHandler markerHandler,
                                                        @NonNull ItemTypeResolver getItemType) {
        return new StandardLayout(context.getResources(), calendarView, markerHandler, getItemType);
    }

    /**
     * Same StandardLayout construction; FifthAdapterModule is its caller.
     */
    @NonNull
    static ItemRenderer createFifthAdapter(@NonNull Context context,
                                                        @NonNull CalendarViewHelper calendarView,
                                                        @NonNull MarkerHandler markerHandler,
                                                        @NonNull ItemTypeResolver getItemType) {
        return new StandardLayout(context.getResources(), calendarView, markerHandler, getItemType);
    }

    /**
     * Same StandardLayout construction; SixthAdapterModule is its caller.
     */
    @NonNull
    static ItemRenderer createSixthAdapter(@NonNull Context context,
                                                        @NonNull CalendarViewHelper calendarView,
                                                        @NonNull MarkerHandler markerHandler,
                                                        @NonNull ItemTypeResolver getItemType) {
        return new StandardLayout(context.getResources(), calendarView, markerHandler, getItemType);
    }

    /**
     * Takes markerHandler before calendarView, unlike the StandardLayout factories; because the
     * two parameter types differ, passing them in the other order fails to compile rather than
     * mixing them up. SeventhAdapterModule calls it.
     */
    @NonNull
    static ItemRenderer createSwappedAdapter(@NonNull Context context,
                                                          @NonNull MarkerHandler markerHandler,
                                                          @NonNull CalendarViewHelper calendarView,
                                                          @NonNull ItemTypeResolver getItemType) {
        // SubstituteLayout still receives calendarView before markerHandler, the same order every
        // other renderer here gets.
        return new SubstituteLayout(context.getResources(), calendarView, markerHandler, getItemType);
    }

    /**
     * Keeps the usual parameter order but builds an AlternativeLayout; EighthAdapterModule is the
     * caller.
     */
    @NonNull
    static ItemRenderer createAltAdapter(@NonNull Context context,
                                                      @NonNull CalendarViewHelper calendarView,
                                                      @NonNull MarkerHandler markerHandler,
                                                      @NonNull ItemTypeResolver getItemType) {
        return new AlternativeLayout(context.getResources(), calendarView, markerHandler, getItemType);
    }

    /**
     * Builds a StandardLayout like the first six factories; NinthAdapterModule calls it, while
     * SeventhAdapterModule uses createSwappedAdapter instead.
     */
    @NonNull
    static ItemRenderer createSeventhAdapter(@NonNull Context context,
                                                          @NonNull CalendarViewHelper calendarView,
                                                          @NonNull MarkerHandler markerHandler,
                                                          @NonNull ItemTypeResolver getItemType) {
        return new StandardLayout(context.getResources(), calendarView, markerHandler, getItemType);
    }

    /**
     * Like createSwappedAdapter, takes markerHandler before calendarView; TenthAdapterModule calls
     * it.
     */
    @NonNull
    static ItemRenderer createSwappedAltAdapter(@NonNull Context context,
                                                             @NonNull MarkerHandler markerHandler,
                                                             @NonNull CalendarViewHelper calendarView,
                                                             @NonNull ItemTypeResolver getItemType) {
        // The arguments are put back into calendarView, markerHandler order for SwappedLayout,
        // matching the other constructors.
        return new SwappedLayout(context.getResources(), calendarView, markerHandler, getItemType);
    }
}
