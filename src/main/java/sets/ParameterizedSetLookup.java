/*
 * Supplies the Set the locator provides for the given preferences; a null result makes Dagger's
 * checkNotNullFromProvides throw.
 */
package sets;

import app.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

public abstract class ParameterizedSetLookup implements Factory {

    public static Set getSetFor(AppPreferences prefs) {
        return Preconditions.checkNotNullFromProvides(ParentingServiceLocator.instance.getSetProvider(prefs));
    }
}
