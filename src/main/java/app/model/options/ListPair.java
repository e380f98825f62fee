/*
 * Pairs two lists of independent element types; the static of method is the only way to build one,
 * since the constructor is private.
 */
package app.model.options;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Immutable holder for two lists that need to be exposed together.
 */
public final class ListPair<TFirst, TSecond> {
    @NonNull
    public final List<TFirst> first;

    @NonNull
    public final List<TSecond> second;

    private ListPair(@NonNull List<TFirst> first, @NonNull List<TSecond> second) {
        // The lists are stored by reference, so later changes to the caller's lists show through
        // first and second.
        this.first = first;
        this.second = second;
    }

    @NonNull
    public static <TFirst, TSecond> ListPair<TFirst, TSecond> of(@NonNull List<TFirst> first,
            @NonNull List<TSecond> second) {
        return new ListPair<>(first, second);
    }
}
