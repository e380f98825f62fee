package collections;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list that cannot be changed after it is made (FrozenLists.copyOf).
 */
public final class FrozenList<E> extends AbstractList<E> {

    private final List<E> items;

    FrozenList(Collection<? extends E> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
