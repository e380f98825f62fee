/*
 * Interface through which the generated component injects a DebugHelperFragment's fields.
 */
package com.britezo.ovia.ui.fragment.more.debug;

public interface DebugHelperFragmentInjector {

  void inject(DebugHelperFragment fragment);
}
