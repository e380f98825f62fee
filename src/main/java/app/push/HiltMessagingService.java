/*
 * Hilt base for the Firebase messaging service. The service component manager is built lazily
 * under a double-checked lock. Dependencies are injected once through the component's
 * MessagingServiceInjector, before the superclass's onCreate runs.
 */
package app.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.britezo.ovia.services.fcm.OviaFirebaseMessagingService;

import app.di.hilt.ServiceComponentManager;

import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltMessagingService extends FirebaseMessagingService implements GeneratedComponentManager {
    private volatile ServiceComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * The volatile field and the lock yield a single manager even with concurrent first calls.
     */
    public final ServiceComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    /**
     * The injected flag keeps a repeated call from injecting twice; the cast treats this service
     * as OviaFirebaseMessagingService.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((MessagingServiceInjector) generatedComponent()).injectService(
                    (OviaFirebaseMessagingService) UnsafeCasts.unsafeCast(this)
            );
        }
    }

    @Override
    public void onCreate() {
        // Injection precedes super.onCreate so fields are set before the messaging service starts
        // its setup.
        inject();
        super.onCreate();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
