package progress;

/**
 * Counts finished steps and runs the completion action once the count reaches the total.
 */
public class ProgressTracker {
    private final Runnable onComplete;
    private int total;
    private int count;

    public ProgressTracker(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    /**
     * Starts a new round of the given number of steps.
     */
    public void setTotal(int total) {
        this.total = total;
        this.count = 0;
    }

    public void advance() {
        count++;
        if (count == total) {
            onComplete.run();
        }
    }
}
