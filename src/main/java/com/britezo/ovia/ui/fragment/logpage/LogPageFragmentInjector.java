/*
 * Interface through which the generated component injects a LogPageFragment's fields.
 */
package com.britezo.ovia.ui.fragment.logpage;

import com.britezo.ovia.ui.logpage.LogPageFragment;

public interface LogPageFragmentInjector {

  void inject(LogPageFragment fragment);
}
