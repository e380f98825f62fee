/*
 * Assigns each of CalendarFragment's five injected dependencies, with one static method per field.
 * The fields have no access modifier, so only code in this package, such as these methods, can
 * write them. Each call overwrites its field with the given instance, even when that instance is
 * null.
 */
package com.britezo.parenting.ui.calendar;

import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore;
import com.britezo.parenting.application.ParentingPreferences;
import com.britezo.parenting.services.network.ParentingRestService;

import database.ParentingDatabase;

import timeline.TimelineMapper;

public abstract class CalendarFragmentMembersInjector {
  public static void injectAppPreferences(CalendarFragment instance,
      ParentingPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectChildManager(CalendarFragment instance,
      ParentingDatabase childManager) {
    instance.childManager = childManager;
  }

  public static void injectFeatureToggles(CalendarFragment instance,
      FeatureToggleStore featureToggles) {
    instance.featureToggles = featureToggles;
  }

  public static void injectTimelineMapper(CalendarFragment instance,
      TimelineMapper timelineMapper) {
    instance.timelineMapper = timelineMapper;
  }

  public static void injectTimelineService(CalendarFragment instance,
      ParentingRestService timelineService) {
    instance.timelineService = timelineService;
  }
}
