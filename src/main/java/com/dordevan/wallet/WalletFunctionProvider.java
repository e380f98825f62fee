package com.dordevan.wallet;

import hi.ObjectUnwrapper;
import hi.AdLoadListener;

import kotlin.jvm.functions.Function2;

public abstract class WalletFunctionProvider implements AdLoadListener {
    /**
     * A non-null unwrapped launcher that is not a Function2 throws ClassCastException.
     */
    public static Function2 getFunction(FirstDollarLauncher arg) {
        return (Function2) ObjectUnwrapper.unwrap(arg.launcher());
    }
};
