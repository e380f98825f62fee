/*
 * Wraps one MessagingClientEvent, built through a Builder, and turns the wrapper into bytes by
 * passing it to ProtoEncoderDoNotUse.
 */
package app.messaging.event;

import com.google.firebase.messaging.ProtoEncoderDoNotUse;
import com.google.firebase.messaging.reporting.MessagingClientEvent;

/**
 * Holder for a Firebase {@link MessagingClientEvent} that can be encoded to bytes.
 */
public final class MessagingEvent {

    /**
     * Built with no event set, so its event field is null.
     */
    private static final MessagingEvent DEFAULT = newBuilder().build();

    private final MessagingClientEvent event;

    MessagingEvent(MessagingClientEvent event) {
        this.event = event;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public MessagingClientEvent getEvent() {
        return event;
    }

    public byte[] toByteArray() {
        // Encodes this wrapper itself, not the inner event.
        return ProtoEncoderDoNotUse.encode(this);
    }

    public static final class Builder {

        /**
         * Stays null unless setEvent is called before build.
         */
        private MessagingClientEvent event = null;

        Builder() {
        }

        public MessagingEvent build() {
            return new MessagingEvent(event);
        }

        public Builder setEvent(MessagingClientEvent event) {
            this.event = event;
            return this;
        }
    }
}
