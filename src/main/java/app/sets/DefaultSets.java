/*
 * Returns the set from SetsProvider.instance, and Dagger's checkNotNullFromProvides throws
 * NullPointerException if that set is null.
 */
package app.sets;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

public abstract class DefaultSets implements Factory {

    public static final Set getDefaultSet() {
        return (Set) Preconditions.checkNotNullFromProvides(SetsProvider.instance.get());
    }
}
