/*
 * Interface through which the generated component injects a DebugMaterial3PreviewsFragment's
 * fields.
 */
package com.britezo.ovia.ui.fragment.more.debug;

public interface DebugMaterial3PreviewsFragmentInjector {

  void inject(DebugMaterial3PreviewsFragment fragment);
}
