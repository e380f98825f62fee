package tracking;

/**
 * A list item whose impressions are tracked: it has an id (-1 for none), reports how much of it
 * is on screen, and is told when it becomes visible or invisible for a threshold.
 */
public interface VisibilityAwareViewHolder {
    int getImpressionId();

    float getVisibilityFraction();

    void setVisible(boolean visible, float visibilityThreshold);

    void setImpressionListener(ImpressionListener listener);
}
