package app.state;

import marker.UnsetMarker;

/**
 * Immutable; each with method returns a new instance. Constructor order is value, previous, next.
 */
public final class OptionalTriple {

    private final Object next;

    private final Object previous;

    private final Object value;

    /**
     * Both neighbours start unset.
     */
    public OptionalTriple(Object obj) {
        this(obj, UnsetMarker.INSTANCE, UnsetMarker.INSTANCE);
    }

    /**
     * Compared by identity with UnsetMarker, so null counts as set. Example: new
     * OptionalTriple(v).withNext(null).hasNext() is true.
     */
    public boolean hasNext() {
        return next != UnsetMarker.INSTANCE;
    }

    public boolean hasPrevious() {
        return previous != UnsetMarker.INSTANCE;
    }

    public Object getNext() {
        return next;
    }

    public Object getPrevious() {
        return previous;
    }

    public Object getValue() {
        return value;
    }

    public OptionalTriple withNext(Object obj) {
        return new OptionalTriple(value, previous, obj);
    }

    public OptionalTriple withPrevious(Object obj) {
        return new OptionalTriple(value, obj, next);
    }

    public OptionalTriple withValue(Object obj) {
        return new OptionalTriple(obj, previous, next);
    }

    /**
     * Only next starts unset.
     */
    public OptionalTriple(Object obj, Object obj2) {
        this(obj, obj2, UnsetMarker.INSTANCE);
    }

    public OptionalTriple(Object obj, Object obj2, Object obj3) {
        value = obj;
        previous = obj2;
        next = obj3;
    }
}
