package com.britezo.parenting.ui.activities;

public interface IntentFilterActivityInjector {

  /**
   * The object returned by generatedComponent() is cast to this in injectActivity.
   */
  void injectIntentFilterActivity(IntentFilterActivity base);
}
