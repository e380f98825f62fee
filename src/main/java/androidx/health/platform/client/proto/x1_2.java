/*
 * Defines a protobuf-lite message with two repeated fields, p_2 elements in dataType_ (field 1)
 * and o_2 elements in dataOriginFilters_ (field 2), together with its builder a_2. In the code
 * shown, the class and its builder only read the lists. Content reaches a message when Q parses
 * bytes, or through the generic merge and parse paths that dynamicMethod serves. P() returns a
 * builder over a copy of the empty default. Both lists start as the shared empty list, so a new
 * message reports a count of zero for each.
 */
package androidx.health.platform.client.proto;

import java.util.Collections;
import java.util.List;

public final class x1_2 extends GeneratedMessageLite implements RequestProto$GetChangesTokenRequestOrBuilder {
    public static final int DATA_ORIGIN_FILTERS_FIELD_NUMBER = 2;
    public static final int DATA_TYPE_FIELD_NUMBER = 1;
    private static final x1_2 DEFAULT_INSTANCE;
    private static volatile Parser<x1_2> PARSER;
    /**
     * Field 2. It is declared before field 1, but the metadata in dynamicMethod lists fields by
     * number, not by declaration order.
     */
    private Internal.ProtobufList<o_2> dataOriginFilters_;
    private Internal.ProtobufList<p_2> dataType_;

    public static final class a_2 extends GeneratedMessageLite.Builder implements RequestProto$GetChangesTokenRequestOrBuilder {
        @Override // androidx.health.platform.client.proto.RequestProto$GetChangesTokenRequestOrBuilder
        public o_2 getDataOriginFilters(int i) {
            return ((x1_2) this.instance).getDataOriginFilters(i);
        }

        @Override // androidx.health.platform.client.proto.RequestProto$GetChangesTokenRequestOrBuilder
        public int getDataOriginFiltersCount() {
            return ((x1_2) this.instance).getDataOriginFiltersCount();
        }

        @Override // androidx.health.platform.client.proto.RequestProto$GetChangesTokenRequestOrBuilder
        public List getDataOriginFiltersList() {
            // Read-only wrapper so callers cannot edit the list inside the builder's working
            // instance.
            return Collections.unmodifiableList(((x1_2) this.instance).getDataOriginFiltersList());
        }

        @Override // androidx.health.platform.client.proto.RequestProto$GetChangesTokenRequestOrBuilder
        public p_2 getDataType(int i) {
            return ((x1_2) this.instance).getDataType(i);
        }

        @Override // androidx.health.platform.client.proto.RequestProto$GetChangesTokenRequestOrBuilder
        public int getDataTypeCount() {
            return ((x1_2) this.instance).getDataTypeCount();
        }

        @Override // androidx.health.platform.client.proto.RequestProto$GetChangesTokenRequestOrBuilder
        public List getDataTypeList() {
            return Collections.unmodifiableList(((x1_2) this.instance).getDataTypeList());
        }

        /**
         * Private: builders come only from P() or the NEW_BUILDER case, and both start from the
         * default instance.
         */
        private a_2() {
            super(x1_2.DEFAULT_INSTANCE);
        }
    }

    static {
        // Created once and registered by class. Builders, parsing and GET_DEFAULT_INSTANCE all
        // return or start from this shared instance.
        x1_2 getChangesTokenRequest = new x1_2();
        DEFAULT_INSTANCE = getChangesTokenRequest;
        GeneratedMessageLite.registerDefaultInstance(x1_2.class, getChangesTokenRequest);
    }

    private x1_2() {
        this.dataType_ = GeneratedMessageLite.emptyProtobufList();
        this.dataOriginFilters_ = GeneratedMessageLite.emptyProtobufList();
    }

    /**
     * Parses serialized bytes. Malformed input raises InvalidProtocolBufferException.
     */
    public static x1_2 Q(byte[] bArr) {
        return (x1_2) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static a_2 P() {
        return (a_2) DEFAULT_INSTANCE.createBuilder();
    }

    @Override // androidx.health.platform.client.proto.RequestProto$GetChangesTokenRequestOrBuilder
    public o_2 getDataOriginFilters(int i) {
        return this.dataOriginFilters_.get(i);
    }

    @Override // androidx.health.platform.client.proto.RequestProto$GetChangesTokenRequestOrBuilder
    public int getDataOriginFiltersCount() {
        return this.dataOriginFilters_.size();
    }

    @Override // androidx.health.platform.client.proto.RequestProto$GetChangesTokenRequestOrBuilder
    public List getDataOriginFiltersList() {
        // Returns the backing list itself, with no wrapper or copy.
        return this.dataOriginFilters_;
    }

    @Override // androidx.health.platform.client.proto.RequestProto$GetChangesTokenRequestOrBuilder
    public p_2 getDataType(int i) {
        return this.dataType_.get(i);
    }

    @Override // androidx.health.platform.client.proto.RequestProto$GetChangesTokenRequestOrBuilder
    public int getDataTypeCount() {
        return this.dataType_.size();
    }

    @Override // androidx.health.platform.client.proto.RequestProto$GetChangesTokenRequestOrBuilder
    public List getDataTypeList() {
        return this.dataType_;
    }

    @Override // androidx.health.platform.client.proto.GeneratedMessageLite
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new x1_2();
            case NEW_BUILDER:
                return new a_2();
            case BUILD_MESSAGE_INFO:
                // Field 1 (dataType_ with p_2) comes before field 2 (dataOriginFilters_ with o_2),
                // even though the fields are declared the other way round.
                Object[] objArr = {"dataType_", p_2.class, "dataOriginFilters_", o_2.class};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked lazy creation. The volatile read skips the lock once PARSER is
                // set, and the second read inside the lock keeps the parser created only once.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (x1_2.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Reports 1, meaning initialized, in every case, because no field is checked for
                // presence.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                // Any operation not listed above is rejected.
                throw new UnsupportedOperationException();
        }
    }
}
