/*
 * Exposes the module's provided Function1, failing fast with checkNotNullFromProvides if
 * provideFunction returns null.
 */
package com.dordevan.biometrics;

import kotlin.jvm.functions.Function1;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class FunctionUnwrapper implements Factory {
  public static Function1 unwrap(BiometricsModule module) {
    return ((Function1) Preconditions.checkNotNullFromProvides(module.provideFunction()));
  }
}
