package app.sets;

import common.AdLoadListener;
import common.ObjectUnwrapper;

import java.util.Set;

public abstract class DefaultSets implements AdLoadListener {

    /**
     * Unchecked cast; the unwrapped object must be a Set.
     */
    public static final Set getDefaultSet() {
        return (Set) ObjectUnwrapper.unwrap(SetsProvider.instance.get());
    }
}
