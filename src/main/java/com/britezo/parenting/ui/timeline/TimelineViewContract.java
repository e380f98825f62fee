/*
 * Joins the content-view and screen contracts into one timeline view type.
 */
package com.britezo.parenting.ui.timeline;

public interface TimelineViewContract extends TimelineContentView, TimelineScreen {

}
