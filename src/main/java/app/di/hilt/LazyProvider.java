/*
 * Calls the ObjectProvider on the first generatedComponent request and returns the stored result
 * afterwards. Double-checked locking on a volatile field keeps concurrent first calls from each
 * calling the provider; a null result leaves the provider to be called again.
 */
package app.di.hilt;

import dagger.hilt.internal.GeneratedComponentManager;

public final class LazyProvider implements GeneratedComponentManager {

    private final ObjectProvider provider;
    private volatile Object value;
    private final Object lock = new Object();

    public LazyProvider(ObjectProvider provider) {
        this.provider = provider;
    }

    @Override
    public Object generatedComponent() {
        if (value == null) {
            synchronized (lock) {
                if (value == null) {
                    value = provider.get();
                }
            }
        }
        return value;
    }
}
