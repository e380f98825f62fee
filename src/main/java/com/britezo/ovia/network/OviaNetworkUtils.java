package com.britezo.ovia.network;

import javax.net.ssl.SSLException;

/**
 * Network helpers of the REST client.
 */
public final class OviaNetworkUtils {

    private OviaNetworkUtils() {
    }

    /**
     * Whether a request failed on the connection's security (TLS handshake or certificate check)
     * rather than on the server's answer.
     */
    public static boolean isOviaNetworkSecurityException(Exception exception) {
        Throwable cause = exception;
        while (cause != null) {
            if (cause instanceof SSLException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }
}
