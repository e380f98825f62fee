/*
 * Singleton that supplies four Attributes sets built once when the class loads. Each set holds the
 * single key state, mapped to idle, acquired, queued or in-flight. The getters hand out those same
 * four objects on every call.
 */
package app.metrics;

import aws.smithy.kotlin.runtime.collections.Attributes;
import aws.smithy.kotlin.runtime.collections.AttributesBuilder;

public final class PoolStateAttributes {
    /**
     * INSTANCE is created before the static block assigns the four fields, so the private
     * constructor must not read them.
     */
    public static final PoolStateAttributes INSTANCE = new PoolStateAttributes();
    private static final Attributes acquiredState;
    private static final Attributes idleState;
    private static final Attributes inFlightState;
    private static final Attributes queuedState;

    static {
        // Each state gets a fresh builder, so every set is built only from its own state pair.
        AttributesBuilder builder = new AttributesBuilder();
        builder.to("state", "idle");
        idleState = builder.getAttributes();

        builder = new AttributesBuilder();
        builder.to("state", "acquired");
        acquiredState = builder.getAttributes();

        builder = new AttributesBuilder();
        builder.to("state", "queued");
        queuedState = builder.getAttributes();

        builder = new AttributesBuilder();
        builder.to("state", "in-flight");
        inFlightState = builder.getAttributes();
    }

    private PoolStateAttributes() {
    }

    public final Attributes getAcquiredState() {
        return acquiredState;
    }

    public final Attributes getIdleState() {
        return idleState;
    }

    public final Attributes getInFlightState() {
        return inFlightState;
    }

    public final Attributes getQueuedState() {
        return queuedState;
    }
}
