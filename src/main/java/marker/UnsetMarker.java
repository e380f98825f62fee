package marker;

/**
 * Written from its callers: app.state.OptionalTriple fills a neighbour it was not given with
 * INSTANCE and tells "unset" from any value, null included, by identity with it.
 */
public final class UnsetMarker {
    public static final UnsetMarker INSTANCE = new UnsetMarker();

    private UnsetMarker() {}
}
