/*
 * Declares the single method a component uses to inject a PushNotificationsFragment.
 */
package com.britezo.ovia.ui.fragment.settings.pushnotifications;

public interface PushNotificationsFragmentInjector {
    void inject(PushNotificationsFragment injectedFragment);
}
