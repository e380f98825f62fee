/*
 * Defines a protobuf-lite message with a single optional string field (field 1), together with its
 * builder a_2. A builder from Q() sets the string through G, which calls copyOnWrite and then the
 * private S. R parses bytes against the shared default instance. Presence is tracked apart from
 * the value, in bit 0 of bitField0_, so hasChangesToken can tell an explicitly set value from the
 * default.
 */
package androidx.health.platform.client.proto;

public final class w1_2 extends GeneratedMessageLite implements RequestProto$GetChangesRequestOrBuilder {
    public static final int CHANGES_TOKEN_FIELD_NUMBER = 1;
    private static final w1_2 DEFAULT_INSTANCE;
    private static volatile Parser<w1_2> PARSER;
    /**
     * Bit 0 records that field 1 was explicitly set. No other bit is used.
     */
    private int bitField0_;
    /**
     * The getters return this initial value when the field was never set.
     */
    private String changesToken_ = "";

    public static final class a_2 extends GeneratedMessageLite.Builder implements RequestProto$GetChangesRequestOrBuilder {
        /**
         * copyOnWrite keeps a message that was already built from seeing the new token.
         */
        public a_2 G(String str) {
            copyOnWrite();
            ((w1_2) this.instance).S(str);
            return this;
        }

        @Override // androidx.health.platform.client.proto.RequestProto$GetChangesRequestOrBuilder
        public String getChangesToken() {
            return ((w1_2) this.instance).getChangesToken();
        }

        @Override // androidx.health.platform.client.proto.RequestProto$GetChangesRequestOrBuilder
        public ByteString getChangesTokenBytes() {
            return ((w1_2) this.instance).getChangesTokenBytes();
        }

        @Override // androidx.health.platform.client.proto.RequestProto$GetChangesRequestOrBuilder
        public boolean hasChangesToken() {
            return ((w1_2) this.instance).hasChangesToken();
        }

        private a_2() {
            super(w1_2.DEFAULT_INSTANCE);
        }
    }

    static {
        w1_2 getChangesRequest = new w1_2();
        DEFAULT_INSTANCE = getChangesRequest;
        GeneratedMessageLite.registerDefaultInstance(w1_2.class, getChangesRequest);
    }

    private w1_2() {
    }

    public static w1_2 R(byte[] bArr) {
        return (w1_2) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static a_2 Q() {
        return (a_2) DEFAULT_INSTANCE.createBuilder();
    }

    private void S(String str) {
        // Throws NullPointerException for null before any state changes, so a failed call leaves
        // both the bit and the value untouched.
        str.getClass();
        // The bit is set even when str equals the initial value, so after S the field always
        // counts as present.
        this.bitField0_ |= 1;
        this.changesToken_ = str;
    }

    @Override // androidx.health.platform.client.proto.RequestProto$GetChangesRequestOrBuilder
    public String getChangesToken() {
        return this.changesToken_;
    }

    @Override // androidx.health.platform.client.proto.RequestProto$GetChangesRequestOrBuilder
    public ByteString getChangesTokenBytes() {
        // Encodes the string on every call and returns a new UTF-8 ByteString. A non-ASCII
        // character can take several bytes; for example "é" becomes 2.
        return ByteString.copyFromUtf8(this.changesToken_);
    }

    @Override // androidx.health.platform.client.proto.RequestProto$GetChangesRequestOrBuilder
    public boolean hasChangesToken() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // androidx.health.platform.client.proto.GeneratedMessageLite
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new w1_2();
            case NEW_BUILDER:
                return new a_2();
            case BUILD_MESSAGE_INFO:
                // The presence word is listed before the string field it guards.
                Object[] objArr = {"bitField0_", "changesToken_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (w1_2.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
