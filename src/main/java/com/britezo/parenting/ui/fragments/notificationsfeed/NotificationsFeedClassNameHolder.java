package com.britezo.parenting.ui.fragments.notificationsfeed;

/**
 * Same value as NotificationsFeedClassNames; change both together or they drift apart.
 */
public abstract class NotificationsFeedClassNameHolder {
    /**
     * Fully qualified name of the notifications feed view model class.
     */
    public static String viewModelClassName = "com.britezo.parenting.ui.fragments.notificationsfeed.NotificationsFeedViewModel";
}
