package app.lazy;

/**
 * Written from its callers: Lazy asks its source for the value with load() and caches a non-null result.
 */
public interface ValueSource {
    Object load();
}
