/*
 * Reports whether the implementer is active; ActorFeedFragment returns isAdded().
 */
package app.layout;

public interface Activeness {
    boolean isActive();
}
