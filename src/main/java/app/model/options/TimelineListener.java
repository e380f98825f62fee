package app.model.options;

/**
 * Marks what the timeline adapter hands its header holder as listener (TimelineState).
 */
public interface TimelineListener {
}
