/*
 * Factory helper that returns a FunctionHolder's value as a Function1, failing through Dagger's
 * checkNotNullFromProvides when that value is null.
 */
package app.widget;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.functions.Function1;

public abstract class FunctionAdapter implements Factory {


    public static Function1 toFunction(FunctionHolder functionHolder) {
        return (Function1) Preconditions.checkNotNullFromProvides(functionHolder.getValue());
    }
}
