package com.dordevan.coaching.ui;

public interface CoachingActivityInjector {

  /**
   * The object returned by generatedComponent() is cast to this in injectActivity.
   */
  void injectCoachingActivity(CoachingActivity base);
}
