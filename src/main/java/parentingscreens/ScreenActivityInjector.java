package parentingscreens;

/**
 * Listed on the component's contract for a activity screen that this app doesn't ship, so it
 * declares no inject method.
 */
public interface ScreenActivityInjector {
}
