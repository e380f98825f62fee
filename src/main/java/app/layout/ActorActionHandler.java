/*
 * Callback that receives an actor to act on; ActorFeedFragment dispatches on its type.
 */
package app.layout;

import com.britezo.ovia.domain.model.OviaActor;

public interface ActorActionHandler {
    void handleActor(OviaActor actor);
}
