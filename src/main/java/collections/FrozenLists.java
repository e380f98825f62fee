package collections;

import java.util.Collection;

/**
 * Makes FrozenLists.
 */
public final class FrozenLists {

    private FrozenLists() {
    }

    /**
     * A frozen copy of the given items; later changes to them do not show in the copy.
     */
    public static <E> FrozenList<E> copyOf(Collection<? extends E> items) {
        return new FrozenList<>(items);
    }
}
