package com.britezo.parenting.ui.fragments.notificationsfeed;

/**
 * Must equal the view model's full class name; renaming that class leaves this string stale.
 */
public abstract class NotificationsFeedClassNames {
    /**
     * Fully qualified name of the notifications feed view model class.
     */
    public static String viewModelClassName = "com.britezo.parenting.ui.fragments.notificationsfeed.NotificationsFeedViewModel";
}
