package time;

/**
 * Written from its callers: app.runtime.RuntimeComponent only extends it and no caller uses any
 * member, so the type declares none.
 */
public interface Clock {
}
