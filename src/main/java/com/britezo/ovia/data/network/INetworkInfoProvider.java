package com.britezo.ovia.data.network;

/**
 * Facts about this client that are sent with requests and links.
 */
public interface INetworkInfoProvider {
    String getUserType();
}
