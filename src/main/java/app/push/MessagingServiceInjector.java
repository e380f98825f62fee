/*
 * Injection entry point for the Firebase messaging service's dependencies.
 */
package app.push;

import com.britezo.ovia.services.fcm.OviaFirebaseMessagingService;

public interface MessagingServiceInjector {
    void injectService(OviaFirebaseMessagingService service);
}
