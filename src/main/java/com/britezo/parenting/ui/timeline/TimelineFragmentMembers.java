package com.britezo.parenting.ui.timeline;

import app.di.modules.TimelineProviders;
import com.britezo.parenting.application.ParentingPreferences;
import database.ParentingDatabase;
import ads.AdsController;

/**
 * Static setters that put injected dependencies into TimelineFragment fields. Setter and field
 * names differ: setAnalytics fills dataStorage, setAppState fills configuration, and
 * setFeedRenderer fills itemPresenterFactory.
 */
public abstract class TimelineFragmentMembers {
    public static void setFeedFactory(
            TimelineFragment instance,
            TimelineProviders.TimelineViewFactory viewFactory
    ) {
        instance.adapterFactory = viewFactory;
    }


    public static void setAppState(
            TimelineFragment instance,
            ParentingPreferences preferences
    ) {
        instance.configuration = preferences;
    }


    public static void setAnalytics(
            TimelineFragment instance,
            ParentingDatabase database
    ) {
        instance.dataStorage = database;
    }


    public static void setAdsController(
            TimelineFragment instance,
            AdsController.Factory adsController
    ) {
        instance.interstitialsControllerFactory = adsController;
    }

    public static void setFeedRenderer(
            TimelineFragment instance,
            TimelineProviders.TimelineModelFactory modelFactory
    ) {
        instance.itemPresenterFactory = modelFactory;
    }

    public static void setFeedLoader(
            TimelineFragment instance,
            TimelineProviders.TimelinePresenterFactory presenterFactory
    ) {
        instance.presenterFactory = presenterFactory;
    }



}
