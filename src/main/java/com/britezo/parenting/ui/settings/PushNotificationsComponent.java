/*
 * Declares the hook that PushNotificationsFragmentBase.inject calls on its component to fill a
 * PushNotificationsSettingsFragment.
 */
package com.britezo.parenting.ui.settings;

public interface PushNotificationsComponent {
    void inject(PushNotificationsSettingsFragment fragment);
}
