package analytics;

/**
 * Contract for the concrete implementation of user's event tracker.
 */
public interface     EventTracker {
    /**
     * Tracks user's event.
     */
    void trackEvent(String category, String action, String label, String value);
}
