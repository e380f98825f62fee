package app.di;

import component.Component;
import component.ComponentHolder;

public abstract class ComponentUnwrapperKt {

    /**
     * Follows holders recursively until it reaches a Component.
     */
    public static final <T> T unwrap(Object object, Class<T> cls) {
        if (object instanceof Component) {
            // Throws ClassCastException when the Component is not a cls.
            return (T) cls.cast(object);
        }
        if (object instanceof ComponentHolder) {
            return unwrap(((ComponentHolder) object).getComponent(), cls);
        }
        // A null object fails here with NullPointerException from getClass.
        throw new IllegalStateException(String.format("Given component holder %s does not implement %s or %s", object.getClass(), Component.class, ComponentHolder.class));
    }
}
