package app.time;

/**
 * Written from its callers: SystemClock2 implements it and overrides currentTimeMillis(), its only
 * member.
 */
public interface TimeSource {

    long currentTimeMillis();
}
