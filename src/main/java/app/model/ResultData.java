package app.model;

/**
 * Written from its callers: app.network.result.RestResult holds and returns it and no member of it is called.
 */
public interface ResultData {}
