package com.britezo.ovia.timeline.mvp;

/**
 * The parenting timeline's item listener: card callbacks and item clicks in one.
 */
public interface TimelineItemListener2 extends TimelineItemListener, TimelineItemClickListener {
}
