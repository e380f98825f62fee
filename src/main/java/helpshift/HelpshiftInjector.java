/*
 * Declares the single call that supplies a HelpshiftHolderActivity's dependencies.
 */
package helpshift;

import com.britezo.ovia.helpshift.HelpshiftHolderActivity;

public interface HelpshiftInjector {
    void inject(HelpshiftHolderActivity activity);
}
