package com.britezo.parenting.services.network;

import com.squareup.moshi.r_2;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

abstract public class MoshiModule implements Factory {

    /**
     * The result of networkModule.buildMoshi goes through Preconditions.checkNotNullFromProvides before the cast.
     */
    public static r_2 provideMoshi(NetworkModule networkModule, r_2.b_2 builder ) {
        r_2 moshi = (r_2) Preconditions.checkNotNullFromProvides(networkModule.buildMoshi(builder));
        return moshi;
    }
}
