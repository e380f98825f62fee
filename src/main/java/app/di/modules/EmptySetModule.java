/*
 * Passes the Set from SetBindingsModule.INSTANCE.provideSet to Dagger, throwing if that call
 * returns null.
 */
package app.di.modules;

import androidx.annotation.NonNull;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

public abstract class EmptySetModule implements Factory {

    @NonNull
    public static Set emptySet() {
        return (Set) Preconditions.checkNotNullFromProvides(SetBindingsModule.INSTANCE.provideSet());
    }
}
