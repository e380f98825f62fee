package com.britezo.ovia.utils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import io.sentry.Sentry;

/**
 * Sends caught exceptions to the crash reporter (Sentry), and names the exception types the
 * reporter is set up to drop.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable throwable) {
        Sentry.captureException(throwable);
    }

    /** Connection failures the device causes, not the app; the reporter drops them. */
    public static List<Class<? extends Throwable>> ignoredExceptions() {
        return Arrays.asList(
                UnknownHostException.class,
                SocketTimeoutException.class,
                ConnectException.class
        );
    }
}
