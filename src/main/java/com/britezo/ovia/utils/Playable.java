/*
 * Playback control contract with run, stop and pause, plus a time-change callback.
 */
package com.britezo.ovia.utils;

public interface Playable {

    void run();

    void stop();

    void pause();

    interface TimeListener {
        void onTimeChanged(long time);
    }

}
