/*
 * Supplies the launcher function taken from a FirstDollarLauncher, and Dagger's provides check
 * throws when getLauncher() returns null.
 */
package com.dordevan.wallet;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import kotlin.jvm.functions.Function2;

public abstract class WalletFunctionProvider implements Factory {
    public static Function2 getFunction(FirstDollarLauncher arg) {
        return (Function2) Preconditions.checkNotNullFromProvides(arg.getLauncher());
    }
};
