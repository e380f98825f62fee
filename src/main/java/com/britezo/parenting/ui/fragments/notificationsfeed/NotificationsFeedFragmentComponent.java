/*
 * Declares the one method that injects a NotificationsFeedFragment's dependencies.
 */
package com.britezo.parenting.ui.fragments.notificationsfeed;

public interface NotificationsFeedFragmentComponent {
    void injectFragment(NotificationsFeedFragment fragment);
}
