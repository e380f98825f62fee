package sets;

import di.AdLoadListener;
import di.ObjectUnwrapper;

import java.util.Set;

public abstract class DefaultSetLookup implements AdLoadListener {

    /**
     * Reads ParentingServiceLocator.instance on every call, so it must be set first.
     */
    public static Set getDefaultSet() {
        return ObjectUnwrapper.unwrap(ParentingServiceLocator.instance.getDefaultSetProvider());
    }
}
