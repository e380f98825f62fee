/*
 * Adds no members to Clock; it only gives that interface another name.
 */
package app.runtime;

import time.Clock;

public interface RuntimeComponent extends Clock {
}
