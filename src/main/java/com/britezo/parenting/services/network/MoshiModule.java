package com.britezo.parenting.services.network;

import com.squareup.moshi.Moshi;

abstract public class MoshiModule implements hi.d_2 {

    /**
     * The result of networkModule.buildMoshi goes through hi.c_2.c before the cast.
     */
    public static Moshi provideMoshi(NetworkModule networkModule, Moshi.Builder builder ) {
        Moshi moshi = (Moshi) hi.c_2.c(networkModule.buildMoshi(builder));
        return moshi;
    }
}
