/*
 * Static helper that hands out the lifecycle made by
 * ActivityComponentManager2.ComponentFactoryModule; it declares Dagger's Factory interface, but
 * its one member is static.
 */
package app.di.hilt;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ActivityComponentSupport implements Factory {

    /**
     * Returns a new RetainedLifecycleImpl after Preconditions.checkNotNullFromProvides has checked it.
     */
    public static ActivityRetainedLifecycle createComponent() {
        return ((ActivityRetainedLifecycle) Preconditions.checkNotNullFromProvides(ActivityComponentManager2.ComponentFactoryModule.provideComponent()));
    }
}
