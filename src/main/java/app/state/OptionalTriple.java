package app.state;

import marker.UnsetMarker;

/**
 * Immutable holder of a value plus an optional previous and next, where UnsetMarker.INSTANCE marks
 * a slot as absent. The has methods compare by identity, so a null slot counts as set. Each with
 * method returns a new triple with one slot replaced and the other two kept.
 */
public final class OptionalTriple {

    private final Object next;

    private final Object previous;

    private final Object value;

    /**
     * Both neighbours start unset.
     */
    public OptionalTriple(Object value) {
        this(value, UnsetMarker.INSTANCE, UnsetMarker.INSTANCE);
    }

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

    public OptionalTriple withNext(Object next) {
        return new OptionalTriple(value, previous, next);
    }

    public OptionalTriple withPrevious(Object previous) {
        return new OptionalTriple(value, previous, next);
    }

    public OptionalTriple withValue(Object value) {
        return new OptionalTriple(value, previous, next);
    }

    public OptionalTriple(Object value, Object previous) {
        this(value, previous, UnsetMarker.INSTANCE);
    }

    /**
     * Arguments go in the order value, previous, next, and every with method relies on that order
     * when it rebuilds.
     */
    public OptionalTriple(Object value, Object previous, Object next) {
        this.value = value;
        this.previous = previous;
        this.next = next;
    }
}
