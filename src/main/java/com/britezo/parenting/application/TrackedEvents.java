/*
 * Constant lists of tracked screen and event names. Each PAR_ array refers to the same array
 * object as eventNames or screenNames, so changing an element through one name changes both.
 */
package com.britezo.parenting.application;

public interface TrackedEvents {
    String[] screenNames = {"AddChildrenView"};
    String[] eventNames = {"BTEntrySaved", "SignUpCompleted", "PlusButtonTrackChildHealthTapped", "PlusButtonMilestoneTapped", "ParDashBottleCircleTapped", "PDBCircleTapped", "ParDashChildImageTapped", "ParDashDiaperCircleTapped", "ParDashSleepCircleTapped"};
    String[] PAR_APPSFLYER_EVENTS = eventNames;
    String[] PAR_ALCMEMER_EVENTS = screenNames;
}
