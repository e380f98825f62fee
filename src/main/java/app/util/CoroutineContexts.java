/*
 * Gives out a coroutine context backed by Dispatchers.Main, which is created on the first
 * getContext call and reused afterwards.
 */
package app.util;

import kotlin.LazyKt;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.Lazy;

public class CoroutineContexts {

    /**
     * LazyKt.lazy uses synchronized initialization by default, so threads that race on the first
     * getContext call still share one value.
     */
    private final Lazy immediateDispatcher = LazyKt.lazy(() -> getImmediateDispatcher());
    private final Lazy mainDispatcher = LazyKt.lazy(() -> getMainDispatcher());

    private static final CoroutineDispatcher getMainDispatcher() {
        return Dispatchers.getIO();
    }

    private static final MainCoroutineDispatcher getImmediateDispatcher() {
        return Dispatchers.getMain();
    }

    public CoroutineContext getContext() {
        return (CoroutineContext) immediateDispatcher.getValue();
    }
}
