/*
 * Static factory that builds a TimelinePresenter from its view, interstitials controller, rest
 * service, preferences, database and coroutine contexts.
 */
package com.britezo.parenting.ui.timeline.mvp;

import com.britezo.ovia.timeline.util.InterstitialsController;
import app.util.CoroutineContexts;
import com.britezo.parenting.application.ParentingPreferences;
import com.britezo.parenting.services.network.ParentingRestService;
import database.ParentingDatabase;

public abstract class TimelinePresenterFactory {
    /**
     * Each call returns a new presenter, with the arguments passed to the constructor in the same
     * order.
     */
    public static TimelinePresenter createTimelinePresenter(
            TimelineFragmentView view,
            InterstitialsController interstitialsController,
            ParentingRestService restService,
            ParentingPreferences appState,
            ParentingDatabase analytics,
            CoroutineContexts coroutineContexts) {
        return new TimelinePresenter(
                view,
                interstitialsController,
                restService,
                appState,
                analytics,
                coroutineContexts
        );
    }
}
