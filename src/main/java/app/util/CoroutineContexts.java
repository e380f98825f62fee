package app.util;

import kotlin.c_2;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.h0_2;
import kotlinx.coroutines.w0_2;
import kotlinx.coroutines.z1_2;

import common.Lazy;

public class CoroutineContexts {

    /**
     * Both fields wrap their supplier instead of calling it at construction time.
     */
    private final Lazy immediateDispatcher = c_2.b(() -> getImmediateDispatcher());
    private final Lazy mainDispatcher = c_2.b(() -> getMainDispatcher());

    private static final h0_2 getMainDispatcher() {
        return w0_2.b();
    }

    private static final z1_2 getImmediateDispatcher() {
        return w0_2.c();
    }

    /**
     * Only the immediate-dispatcher supplier is read here, cast to CoroutineContext.
     */
    public CoroutineContext getContext() {
        return (CoroutineContext) immediateDispatcher.getValue();
    }
}
