package common;

/**
 * Written from its callers: base.Clock extends it and no member of it is called.
 */
public interface BaseClock {}
