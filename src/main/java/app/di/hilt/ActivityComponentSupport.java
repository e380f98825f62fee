package app.di.hilt;

import app.di.entrypoints.RetainedLifecycle;
import app.di.factory.ProviderFactory;
import app.di.factory.ProvidesChecks;

public abstract class ActivityComponentSupport implements ProviderFactory {

    /**
     * Returns a new RetainedLifecycleImpl after ProvidesChecks.checkProvided has checked it.
     */
    public static RetainedLifecycle createComponent() {
        return ((RetainedLifecycle) ProvidesChecks.checkProvided(ActivityComponentManager2.ComponentFactoryModule.provideComponent()));
    }
}
