package talmerel;

import com.britezo.ovia.ui.activity.talmerel.TalmeRelActivity;

/**
 * The base activity casts its generated component to this type to inject itself.
 */
public interface TalmeRelInjector {
    void inject(TalmeRelActivity activity);
}
