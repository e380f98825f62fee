package talmerel;

import com.britezo.ovia.ui.activity.talmerel.InterstitialActivity;

/**
 * The base activity casts its generated component to this type to inject itself.
 */
public interface InterstitialInjector {
    void inject(InterstitialActivity activity);
}
