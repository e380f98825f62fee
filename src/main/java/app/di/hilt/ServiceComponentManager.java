/*
 * Builds a service's component from its Application's component on first request and keeps it for
 * later calls. createComponent requires the Application to be a GeneratedComponentManager, reaches
 * a ServiceComponentBuilder through the ServiceEntryPoint, binds the service and builds.
 */
package app.di.hilt;

import android.app.Application;
import android.app.Service;

import app.di.ComponentUnwrapperKt;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

public final class ServiceComponentManager implements GeneratedComponentManager {
    private final Service service;

    private Object component;

    public ServiceComponentManager(Service service) {
        this.service = service;
    }

    @Override
    public Object generatedComponent() {
        // A plain lazy check with no lock: the first call builds and stores the component, and
        // later calls return that same object.
        if (component == null) {
            component = createComponent();
        }

        return component;
    }

    private Object createComponent() {
        Application application = service.getApplication();

        // The service's Application must be a GeneratedComponentManager; otherwise checkState fails and
        // names the class it found.
        Preconditions.checkState(
                application instanceof GeneratedComponentManager,
                "Hilt service must be attached to an @HiltAndroidApp Application. Found: %s",
                application.getClass());

        // The builder gets the service instance before build, so the built component is bound to
        // this particular service.
        ServiceComponentBuilder componentBuilder =
                ComponentUnwrapperKt.unwrap(application,
                        ServiceEntryPoint.class).getBuilder().service(service);

        return componentBuilder.build();
    }

    public interface ServiceEntryPoint {
        ServiceComponentBuilder getBuilder();
    }
}
