package app.metrics;

import aws.smithy.kotlin.runtime.collections.b_2;
import aws.smithy.kotlin.runtime.collections.c_2;

/**
 * Singleton; the private constructor leaves INSTANCE as the only instance.
 */
public final class PoolStateAttributes {
    public static final PoolStateAttributes INSTANCE = new PoolStateAttributes();
    private static final b_2 acquiredState;
    private static final b_2 idleState;
    private static final b_2 inFlightState;
    private static final b_2 queuedState;

    static {
        // A fresh builder for each set keeps entries from carrying over. Each set holds only the
        // "state" key.
        c_2 builder = new c_2();
        builder.c("state", "idle");
        idleState = builder.a();

        builder = new c_2();
        builder.c("state", "acquired");
        acquiredState = builder.a();

        builder = new c_2();
        builder.c("state", "queued");
        queuedState = builder.a();

        builder = new c_2();
        builder.c("state", "in-flight");
        inFlightState = builder.a();
    }

    private PoolStateAttributes() {
    }

    /**
     * Every call returns the same shared instance.
     */
    public final b_2 getAcquiredState() {
        return acquiredState;
    }

    public final b_2 getIdleState() {
        return idleState;
    }

    public final b_2 getInFlightState() {
        return inFlightState;
    }

    public final b_2 getQueuedState() {
        return queuedState;
    }
}
