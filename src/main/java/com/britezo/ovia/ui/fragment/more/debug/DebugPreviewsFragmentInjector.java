/*
 * Interface through which the generated component injects a DebugInterstitialPreviewsFragment, the
 * type its one method accepts.
 */
package com.britezo.ovia.ui.fragment.more.debug;

public interface DebugPreviewsFragmentInjector {

  void inject(DebugInterstitialPreviewsFragment fragment);
}
