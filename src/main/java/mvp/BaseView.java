package mvp;

import com.britezo.ovia.ui.utils.ProgressShowToggle;

/**
 * A presenter's view: it switches between its content, progress, message and error states.
 */
public interface BaseView {

    void setProgressState(ProgressShowToggle.State state);
}
