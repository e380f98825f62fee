/*
 * Static provider that hands a Moshi.Builder to NetworkModule.buildMoshi and returns the Moshi it
 * builds.
 */
package com.britezo.parenting.services.network;

import com.squareup.moshi.Moshi;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Abstract and holding only a static method, so provideMoshi is called on the class.
 */
abstract public class MoshiModule implements Factory {

    /**
     * The result of networkModule.buildMoshi goes through Preconditions.checkNotNullFromProvides.
     */
    public static Moshi provideMoshi(NetworkModule networkModule, Moshi.Builder builder ) {
        return Preconditions.checkNotNullFromProvides(networkModule.buildMoshi(builder));
    }
}
