package com.britezo.ovia.domain.network.update;

/**
 * A request body for the update and delete endpoints. toJson gives the whole body, for example
 * {"data":{"1067":{"t":{"5":"x"}}}}; it is sent as it is.
 */
public interface Updatable {
    String toJson();
}
