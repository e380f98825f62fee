package com.dordevan.biometrics;

import kotlin.jvm.functions.Function1;

public abstract class FunctionUnwrapper implements hi.d_2 {
  public static Function1 unwrap(BiometricsModule module) {
    // Raw cast. If the unwrapped value is not a Function1, ClassCastException is thrown.
    return ((Function1) hi.c_2.c(module.provideFunction()));
  }
}
