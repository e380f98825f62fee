package factory;

import com.britezo.ovia.timeline.mvp.TimelineActionView;
import com.britezo.ovia.timeline.mvp.TimelineItemListener2;
import com.britezo.ovia.timeline.util.InterstitialsController;
import com.britezo.parenting.ui.timeline.ParentingAdapterConnector;
import com.britezo.parenting.ui.timeline.ParentingTimelineAdapter;
import com.britezo.parenting.ui.timeline.mvp.TimelineFragmentView;
import com.britezo.parenting.ui.timeline.mvp.TimelineMvpView;

/**
 * Factories the timeline screen is injected with: its presenter, the presenter of its cards and
 * its list adapter.
 */
public abstract class TimelineFactories {

    /**
     * Builds the timeline presenter for the fragment view and the interstitials controller.
     */
    public interface TimelinePresenterFactory {
        TimelineMvpView create(TimelineFragmentView view, InterstitialsController interstitialsController);
    }

    /**
     * Builds the presenter of the timeline cards, bound to the view given to create.
     */
    public interface TimelineModelFactory {
        TimelineItemListener2 create(TimelineActionView view);
    }

    /**
     * Builds the list adapter from the connector and the card presenter.
     */
    public interface TimelineViewFactory {
        ParentingTimelineAdapter create(ParentingAdapterConnector connector, TimelineItemListener2 itemPresenter);
    }
}
