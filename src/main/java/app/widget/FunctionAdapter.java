package app.widget;

import support.AdLoadListener;
import support.ObjectUnwrapper;

import kotlin.jvm.functions.Function1;

public abstract class FunctionAdapter implements AdLoadListener {


    /**
     * Casts the unwrapped value, so a non-Function1 value fails with ClassCastException.
     */
    public static Function1 toFunction(FunctionHolder functionHolder) {
        return (Function1) ObjectUnwrapper.unwrap(functionHolder.getValue());
    }
}
