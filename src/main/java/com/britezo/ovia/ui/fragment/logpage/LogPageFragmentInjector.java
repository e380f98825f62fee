package com.britezo.ovia.ui.fragment.logpage;

/**
 * Implemented by the generated component; HiltLogPageFragment casts to this type.
 */
public interface LogPageFragmentInjector {

  void inject(LogPageFragment fragment);
}
