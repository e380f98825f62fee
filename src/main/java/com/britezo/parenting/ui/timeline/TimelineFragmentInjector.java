/*
 * Injector that the generated component is cast to, so it can fill a TimelineFragment's members.
 */
package com.britezo.parenting.ui.timeline;

public interface TimelineFragmentInjector {
    void injectFragment(TimelineFragment fragment);
}
