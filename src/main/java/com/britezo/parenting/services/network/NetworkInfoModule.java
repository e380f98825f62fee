/*
 * Static provider that asks NetworkModule to create an INetworkInfoProvider for the given Context.
 */
package com.britezo.parenting.services.network;

import android.content.Context;

import com.britezo.ovia.data.network.INetworkInfoProvider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Abstract and holding only a static method, so provideNetworkInfoProvider is called on the class
 * itself.
 */
abstract public class NetworkInfoModule implements Factory {

    /**
     * Creation is delegated to networkModule; the result goes through Preconditions.checkNotNullFromProvides.
     */
    public static INetworkInfoProvider provideNetworkInfoProvider(NetworkModule networkModule, Context context) {
        return Preconditions.checkNotNullFromProvides(networkModule.createNetworkInfoProvider(context));
    }
}
