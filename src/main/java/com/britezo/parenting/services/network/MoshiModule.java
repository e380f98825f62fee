package com.britezo.parenting.services.network;

import com.squareup.moshi.r_2;

abstract public class MoshiModule implements hi.d_2 {

    /**
     * The result of networkModule.buildMoshi goes through hi.c_2.c before the cast.
     */
    public static r_2 provideMoshi(NetworkModule networkModule, r_2.b_2 builder ) {
        r_2 moshi = (r_2) hi.c_2.c(networkModule.buildMoshi(builder));
        return moshi;
    }
}
