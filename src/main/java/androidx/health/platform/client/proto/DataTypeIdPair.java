/*
 * Holds a protobuf-lite message with two optional fields: a p_2 data type as field 1 and a string
 * id as field 2. Whether each field is set is tracked in bits of bitField0_. Instances are filled
 * only through Builder, whose setters call the private setters here. dynamicMethod gives the
 * runtime new instances, builders, the field layout, the shared default instance and a lazily
 * created parser.
 */
package androidx.health.platform.client.proto;

/** Wraps a data type and id. */
public final class DataTypeIdPair extends GeneratedMessageLite implements RequestProto$DataTypeIdPairOrBuilder {
    private DataTypeIdPair() {}

    /**
     * The builder for the {@link DataTypeIdPair} protocol buffer.
     */
    public static final class Builder extends GeneratedMessageLite.Builder implements
            RequestProto$DataTypeIdPairOrBuilder {
        /**
         * Every builder starts from the one shared DEFAULT_INSTANCE passed to the superclass.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public boolean hasDataType() {
            // Builder reads and writes cast d to DataTypeIdPair and call the matching message
            // method, which is the only route to the private setters.
            return ((DataTypeIdPair) d).hasDataType();
        }

        @Override
        public p_2 getDataType() {
            return ((DataTypeIdPair) d).getDataType();
        }

        public Builder setDataType(p_2 value) {
            v();
            ((DataTypeIdPair) d).setDataType(value);
            return this;
        }

        @Override
        public boolean hasId() {
            return ((DataTypeIdPair) d).hasId();
        }

        @Override
        public String getId() {
            return ((DataTypeIdPair) d).getId();
        }

        @Override
        public ByteString getIdBytes() {
            return ((DataTypeIdPair) d).getIdBytes();
        }

        public Builder setId(String value) {
            v();
            ((DataTypeIdPair) d).setId(value);
            return this;
        }
    }

    /**
     * Presence bits: 1 marks dataType_ as set and 2 marks id_ as set, so setting both gives 3; the
     * code shown never clears either bit.
     */
    private int bitField0_;
    public static final int DATA_TYPE_FIELD_NUMBER = 1;
    private p_2 dataType_;
    public static final int ID_FIELD_NUMBER = 2;
    private String id_ = "";

    /**
     * Returns the default instance of {@link DataTypeIdPair}.
     */
    public static DataTypeIdPair getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns a new builder for {@link DataTypeIdPair}.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.n();
    }

    @Override
    public p_2 getDataType() {
        // While no value is stored, this falls back to p_2.Q() rather than returning the null
        // field.
        return dataType_ == null ? p_2.Q() : dataType_;
    }

    private void setDataType(p_2 value) {
        // Throws NullPointerException on null before the field or the presence bit changes.
        value.getClass();
        dataType_ = value;
        bitField0_ |= 1;
    }

    @Override
    public boolean hasDataType() {
        return (bitField0_ & 1) != 0;
    }

    @Override
    public String getId() {
        // Returns "" when the id was never set; use hasId to tell an unset id from one explicitly
        // set to "".
        return id_;
    }

    @Override
    public ByteString getIdBytes() {
        // Encodes id_ as UTF-8 into a new ByteString on every call.
        return ByteString.copyFromUtf8(id_);
    }

    private void setId(String value) {
        // The null check comes first, so a null id leaves both bitField0_ and id_ unchanged.
        value.getClass();
        bitField0_ |= 2;
        id_ = value;
    }

    @Override
    public boolean hasId() {
        return (bitField0_ & 2) != 0;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        // Answers each runtime request by kind; any kind not listed here falls through to the
        // UnsupportedOperationException below.
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DataTypeIdPair();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                    // Names the backing fields for the message layout, starting with the presence
                    // bits.
                    Object[] objects = new Object[]{
                        "bitField0_",
                        "dataType_",
                        "id_",
                    };
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking: the volatile PARSER is read once without a lock and
                    // again under the class lock, so only one parser is ever stored even when
                    // threads race.
                    Parser<DataTypeIdPair> parser = PARSER;
                    if (parser == null) {
                        synchronized (DataTypeIdPair.class) {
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

    private static volatile Parser<DataTypeIdPair> PARSER;

    private static final DataTypeIdPair DEFAULT_INSTANCE = new DataTypeIdPair();

    static {
        // Registers the default instance with the runtime when the class loads, after
        // DEFAULT_INSTANCE has been assigned above.
        GeneratedMessageLite.registerDefaultInstance(
                DataTypeIdPair.class, DEFAULT_INSTANCE);
    }
}
