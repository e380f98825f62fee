/*
 * Marker interface that extends common.BaseClock and adds no members of its own.
 */
package base;

public interface Clock extends common.BaseClock {}
