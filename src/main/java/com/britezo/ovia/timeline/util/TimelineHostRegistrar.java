/*
 * Single-method contract that receives a TimelineHost to register.
 */
package com.britezo.ovia.timeline.util;

public interface TimelineHostRegistrar {
    void register(TimelineHost host);
}
