/*
 * Supplies the locator's default Set; Dagger's checkNotNullFromProvides throws if the provider
 * returns null.
 */
package sets;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

public abstract class DefaultSetLookup implements Factory {

    public static Set getDefaultSet() {
        return Preconditions.checkNotNullFromProvides(ParentingServiceLocator.instance.getDefaultSetProvider());
    }
}
