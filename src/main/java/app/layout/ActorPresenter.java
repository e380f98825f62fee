/*
 * refresh defaults to rerunning start(); the one-argument sendActor passes a null screen name and
 * null attributes on to ActorAnalyticsTracker.trackActor.
 */
package app.layout;

import com.britezo.ovia.domain.model.OviaActor;

import java.util.HashMap;

import mvp.BasePresenter;

public interface ActorPresenter extends BasePresenter {

    default void refresh() {
        start();
    }

    default void sendActor(OviaActor actor, String screenName, HashMap attributes) {
        ActorAnalyticsTracker.trackActor(actor, screenName, attributes);
    }

    default void sendActor(OviaActor actor) {
        sendActor(actor, null, null);
    }
}
