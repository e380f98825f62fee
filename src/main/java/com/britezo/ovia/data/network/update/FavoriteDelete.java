package com.britezo.ovia.data.network.update;

/**
 * Removes a favourite (property 4000); favoriteId is the time the favourite was stored under:
 * {"data":{"4000":{"<favoriteId>":1}}}.
 */
public class FavoriteDelete extends SimpleDelete {
    public FavoriteDelete(String favoriteId) {
        super(4000, favoriteId);
    }
}
