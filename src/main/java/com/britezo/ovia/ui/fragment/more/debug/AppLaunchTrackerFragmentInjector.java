/*
 * Interface through which the generated component injects an AppLaunchTrackerFragment's fields.
 */
package com.britezo.ovia.ui.fragment.more.debug;

public interface AppLaunchTrackerFragmentInjector {

  void inject(AppLaunchTrackerFragment fragment);
}
