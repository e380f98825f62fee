package app.di;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class ComponentUnwrapperKt {

    /**
     * Follows holders recursively until it reaches a GeneratedComponent.
     */
    public static final <T> T unwrap(Object object, Class<T> cls) {
        if (object instanceof GeneratedComponent) {
            // Throws ClassCastException when the GeneratedComponent is not a cls.
            return cls.cast(object);
        }
        if (object instanceof GeneratedComponentManager) {
            return unwrap(((GeneratedComponentManager) object).generatedComponent(), cls);
        }
        // A null object fails here with NullPointerException from getClass.
        throw new IllegalStateException(String.format("Given component holder %s does not implement %s or %s", object.getClass(), GeneratedComponent.class, GeneratedComponentManager.class));
    }
}
