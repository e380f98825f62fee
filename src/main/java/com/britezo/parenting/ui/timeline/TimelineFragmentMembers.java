/*
 * Static setters, each of which writes one dependency straight into a field of a TimelineFragment,
 * so an injector can fill them from outside the class. The fields must be set before the fragment
 * reads them. Several setter names differ from the fields they fill.
 */
package com.britezo.parenting.ui.timeline;

import factory.TimelineFactories;
import com.britezo.parenting.application.ParentingPreferences;
import database.ParentingDatabase;
import interstitials.InterstitialsFactories;

public abstract class TimelineFragmentMembers {
    public static void setFeedFactory(
            TimelineFragment instance,
            TimelineFactories.TimelineViewFactory viewFactory
    ) {
        instance.adapterFactory = viewFactory;
    }


    /**
     * Stores the preferences into the configuration field.
     */
    public static void setAppState(
            TimelineFragment instance,
            ParentingPreferences preferences
    ) {
        instance.configuration = preferences;
    }


    /**
     * Stores the database into the dataStorage field.
     */
    public static void setAnalytics(
            TimelineFragment instance,
            ParentingDatabase database
    ) {
        instance.dataStorage = database;
    }


    public static void setAdsController(
            TimelineFragment instance,
            InterstitialsFactories.InterstitialsControllerFactory adsController
    ) {
        instance.interstitialsControllerFactory = adsController;
    }

    /**
     * Stores the model factory into the itemPresenterFactory field.
     */
    public static void setFeedRenderer(
            TimelineFragment instance,
            TimelineFactories.TimelineModelFactory modelFactory
    ) {
        instance.itemPresenterFactory = modelFactory;
    }

    public static void setFeedLoader(
            TimelineFragment instance,
            TimelineFactories.TimelinePresenterFactory presenterFactory
    ) {
        instance.presenterFactory = presenterFactory;
    }



}
