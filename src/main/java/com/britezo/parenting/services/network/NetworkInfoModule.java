package com.britezo.parenting.services.network;

import android.content.Context;

import com.britezo.ovia.data.network.INetworkInfoProvider;

abstract public class NetworkInfoModule implements hi.d_2 {

    /**
     * Creation is delegated to networkModule; the result goes through hi.c_2.c, then is cast to
     * INetworkInfoProvider.
     */
    public static INetworkInfoProvider provideNetworkInfoProvider(NetworkModule networkModule, Context context) {
        INetworkInfoProvider networkInfoProvider = (INetworkInfoProvider) hi.c_2.c(networkModule.createNetworkInfoProvider(context));
        return networkInfoProvider;
    }
}
