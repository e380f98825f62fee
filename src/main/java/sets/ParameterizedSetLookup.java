package sets;

import app.AppPreferences;

import di.AdLoadListener;
import di.ObjectUnwrapper;

import java.util.Set;

public abstract class ParameterizedSetLookup implements AdLoadListener {

    /**
     * Asks the service locator for a provider for these prefs, then unwraps it.
     */
    public static Set getSetFor(AppPreferences prefs) {
        return ObjectUnwrapper.unwrap(ParentingServiceLocator.instance.getSetProvider(prefs));
    }
}
