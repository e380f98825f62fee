/*
 * Holds the protobuf-lite request for deleting data over a range: an optional u2_2 time spec as
 * field 1 and a repeated list of p_2 data types as field 2. Builder is the only way to fill it,
 * and it calls the private setTimeSpec and addDataType here. Each append first makes sure the list
 * is modifiable, copying it if it is not. dynamicMethod gives the runtime new instances, builders,
 * the field layout, the default instance and a shared parser, while parseFrom decodes bytes
 * against DEFAULT_INSTANCE.
 */
package androidx.health.platform.client.proto;

import java.util.Collections;
import java.util.List;

/**
 * Wraps the request parameters for DeleteDataRangeRequest.
 */
public final class DeleteDataRangeRequest extends GeneratedMessageLite implements RequestProto$DeleteDataRangeRequestOrBuilder {
    private DeleteDataRangeRequest() {}

    /**
     * The builder for the {@link DeleteDataRangeRequest} protocol buffer.
     */
    public static final class Builder extends GeneratedMessageLite.Builder implements
            RequestProto$DeleteDataRangeRequestOrBuilder {
        private Builder() {
            // Starts from the shared DEFAULT_INSTANCE, like every builder of this message.
            super(DEFAULT_INSTANCE);
        }


        @Override
        public boolean hasTimeSpec() {
            return ((DeleteDataRangeRequest) d).hasTimeSpec();
        }

        @Override
        public u2_2 getTimeSpec() {
            return ((DeleteDataRangeRequest) d).getTimeSpec();
        }

        public Builder setTimeSpec(u2_2 value) {
            v();
            ((DeleteDataRangeRequest) d).setTimeSpec(value);
            return this;
        }

        @Override
        public List getDataTypeList() {
            // Wraps the message's list so callers of the builder can only change it through
            // addDataType.
            return Collections.unmodifiableList(
                    ((DeleteDataRangeRequest) d).getDataTypeList());
        }

        @Override
        public int getDataTypeCount() {
            return ((DeleteDataRangeRequest) d).getDataTypeCount();
        }

        @Override
        public p_2 getDataType(int index) {
            // The index must be from 0 to getDataTypeCount() - 1; outside that range, the list's
            // own bounds check applies.
            return ((DeleteDataRangeRequest) d).getDataType(index);
        }

        public Builder addDataType(p_2 value) {
            v();
            ((DeleteDataRangeRequest) d).addDataType(value);
            return this;
        }
    }

    /**
     * Only bit 1 is used, marking that timeSpec_ was set; the repeated list needs no presence bit
     * because its size shows whether it has entries.
     */
    private int bitField0_;
    public static final int DATA_TYPE_FIELD_NUMBER = 2;
    /**
     * Starts as the list from GeneratedMessageLite.s(); ensureDataTypeIsMutable replaces it before
     * an add whenever it reports that it is not modifiable.
     */
    private Internal.ProtobufList<p_2> dataType_ =
            GeneratedMessageLite.s();
    public static final int TIME_SPEC_FIELD_NUMBER = 1;
    private u2_2 timeSpec_;

    /**
     * Returns a new builder for {@link DeleteDataRangeRequest}.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.n();
    }

    /**
     * Parses a {@link DeleteDataRangeRequest} from its serialized bytes.
     */
    public static DeleteDataRangeRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Throws InvalidProtocolBufferException when the bytes do not form a valid message of this
        // type.
        return (DeleteDataRangeRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    public u2_2 getTimeSpec() {
        // While no time spec is stored, this falls back to u2_2.T() rather than returning the null
        // field.
        return timeSpec_ == null ? u2_2.T() : timeSpec_;
    }

    private void setTimeSpec(u2_2 value) {
        // Throws NullPointerException on null before the field or bit 1 changes.
        value.getClass();
        timeSpec_ = value;
        bitField0_ |= 1;
    }

    @Override
    public boolean hasTimeSpec() {
        return (bitField0_ & 1) != 0;
    }

    @Override
    public List getDataTypeList() {
        return dataType_;
    }

    @Override
    public int getDataTypeCount() {
        return dataType_.size();
    }

    @Override
    public p_2 getDataType(int index) {
        return dataType_.get(index);
    }

    private void ensureDataTypeIsMutable() {
        Internal.ProtobufList<p_2> dataType =
                dataType_;
        // Copies only when the current list is not modifiable, so the list being replaced is never
        // written to.
        if (!dataType.isModifiable()) {
            dataType_ =
                    GeneratedMessageLite.mutableCopy(dataType);
        }
    }

    private void addDataType(p_2 value) {
        // Rejects null before any copy or append, so a failed add leaves the list as it was.
        // Duplicates are kept, and each call appends exactly one entry.
        value.getClass();
        ensureDataTypeIsMutable();
        dataType_.add(value);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        // Answers each runtime request by kind; unlisted kinds fall through to the
        // UnsupportedOperationException below.
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DeleteDataRangeRequest();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                    // Lists the presence bits, then timeSpec_ and dataType_, followed by p_2.class
                    // as the element type of the repeated field.
                    Object[] objects = new Object[]{
                        "bitField0_",
                        "timeSpec_",
                        "dataType_",
                        p_2.class,
                    };
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking on the volatile PARSER, so racing threads end up
                    // sharing the single parser that is stored.
                    Parser<DeleteDataRangeRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (DeleteDataRangeRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    // Reports the message as already initialized, so no required-field check runs.
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
        }
        throw new UnsupportedOperationException();
    }

    private static volatile Parser<DeleteDataRangeRequest> PARSER;

    private static final DeleteDataRangeRequest DEFAULT_INSTANCE = new DeleteDataRangeRequest();

    static {
        // Registers the default instance with the runtime when the class loads, after
        // DEFAULT_INSTANCE has been assigned above.
        GeneratedMessageLite.registerDefaultInstance(
                DeleteDataRangeRequest.class, DEFAULT_INSTANCE);
    }
}
