package interstitials;

import com.britezo.ovia.timeline.util.InterstitialsController;
import com.britezo.ovia.timeline.util.TimelineHostRegistrar;

/**
 * Factories of the timeline's interstitials.
 */
public abstract class InterstitialsFactories {

    /**
     * Builds the interstitials controller for the screen its interstitials register with.
     */
    public interface InterstitialsControllerFactory {
        InterstitialsController create(TimelineHostRegistrar registrar);
    }
}
