package com.britezo.parenting.services.network;

import com.squareup.moshi.Moshi;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

abstract public class MoshiModule implements Factory {

    /**
     * The result of networkModule.buildMoshi goes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static Moshi provideMoshi(NetworkModule networkModule, Moshi.Builder builder ) {
        Moshi moshi = (Moshi) Preconditions.checkNotNullFromProvides(networkModule.buildMoshi(builder));
        return moshi;
    }
}
