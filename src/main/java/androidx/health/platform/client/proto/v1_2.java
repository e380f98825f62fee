/*
 * Defines a protobuf-lite message with two repeated fields of t1_2 elements, field 1 held in uids_
 * and field 2 in clientIds_, together with its builder a_2. Callers get a builder from V(), append
 * elements with G (field 2) or H (field 1), and then build. W turns serialized bytes back into a
 * message by parsing against the shared default instance. The builder's mutators call copyOnWrite
 * before writing, then hand off to the private R and S, which first make the target list
 * modifiable. dynamicMethod is the one hook the runtime uses to get instances, builders, field
 * metadata and the parser.
 */
package androidx.health.platform.client.proto;

import java.util.Collections;
import java.util.List;

public final class v1_2 extends GeneratedMessageLite implements RequestProto$DeleteDataRequestOrBuilder {
    public static final int CLIENT_IDS_FIELD_NUMBER = 2;
    private static final v1_2 DEFAULT_INSTANCE;
    private static volatile Parser<v1_2> PARSER;
    public static final int UIDS_FIELD_NUMBER = 1;
    /**
     * Field 2 list. It starts as the shared empty list and is replaced by a mutable copy on the
     * first append.
     */
    private Internal.ProtobufList<t1_2> clientIds_;
    private Internal.ProtobufList<t1_2> uids_;

    public static final class a_2 extends GeneratedMessageLite.Builder implements RequestProto$DeleteDataRequestOrBuilder {
        /**
         * Appends every element of the iterable to field 2 (clientIds_). copyOnWrite runs first,
         * so a message already returned by build() does not change when more elements are appended
         * later.
         */
        public a_2 G(Iterable iterable) {
            copyOnWrite();
            ((v1_2) this.instance).R(iterable);
            return this;
        }

        /**
         * Same as G, but appends to field 1 (uids_).
         */
        public a_2 H(Iterable iterable) {
            copyOnWrite();
            ((v1_2) this.instance).S(iterable);
            return this;
        }

        @Override // androidx.health.platform.client.proto.RequestProto$DeleteDataRequestOrBuilder
        public t1_2 getClientIds(int i) {
            return ((v1_2) this.instance).getClientIds(i);
        }

        @Override // androidx.health.platform.client.proto.RequestProto$DeleteDataRequestOrBuilder
        public int getClientIdsCount() {
            return ((v1_2) this.instance).getClientIdsCount();
        }

        @Override // androidx.health.platform.client.proto.RequestProto$DeleteDataRequestOrBuilder
        public List getClientIdsList() {
            // Wrapped read-only so callers cannot change the list the builder is still appending
            // into.
            return Collections.unmodifiableList(((v1_2) this.instance).getClientIdsList());
        }

        @Override // androidx.health.platform.client.proto.RequestProto$DeleteDataRequestOrBuilder
        public t1_2 getUids(int i) {
            return ((v1_2) this.instance).getUids(i);
        }

        @Override // androidx.health.platform.client.proto.RequestProto$DeleteDataRequestOrBuilder
        public int getUidsCount() {
            return ((v1_2) this.instance).getUidsCount();
        }

        @Override // androidx.health.platform.client.proto.RequestProto$DeleteDataRequestOrBuilder
        public List getUidsList() {
            return Collections.unmodifiableList(((v1_2) this.instance).getUidsList());
        }

        /**
         * Private: builders come only from V() or the NEW_BUILDER case, and both start from the
         * default instance.
         */
        private a_2() {
            super(v1_2.DEFAULT_INSTANCE);
        }
    }

    static {
        // The default instance is created once and registered so the runtime can find it by class.
        // Every builder and every parse in this class starts from it.
        v1_2 deleteDataRequest = new v1_2();
        DEFAULT_INSTANCE = deleteDataRequest;
        GeneratedMessageLite.registerDefaultInstance(v1_2.class, deleteDataRequest);
    }

    private v1_2() {
        this.uids_ = GeneratedMessageLite.emptyProtobufList();
        this.clientIds_ = GeneratedMessageLite.emptyProtobufList();
    }

    /**
     * T must run before addAll because clientIds_ may still be the shared empty list or another
     * unmodifiable list, and adding to that directly would fail.
     */
    private void R(Iterable iterable) {
        T();
        AbstractMessageLite.addAll(iterable, this.clientIds_);
    }

    private void S(Iterable iterable) {
        U();
        AbstractMessageLite.addAll(iterable, this.uids_);
    }

    /**
     * Keeps a list that is already modifiable and otherwise swaps in a mutable copy. In a run of
     * appends, only the first one pays for the copy.
     */
    private void T() {
        Internal.ProtobufList<t1_2> protobufList = this.clientIds_;
        if (protobufList.isModifiable()) {
            return;
        }
        this.clientIds_ = GeneratedMessageLite.mutableCopy(protobufList);
    }

    private void U() {
        Internal.ProtobufList<t1_2> protobufList = this.uids_;
        if (protobufList.isModifiable()) {
            return;
        }
        this.uids_ = GeneratedMessageLite.mutableCopy(protobufList);
    }

    /**
     * Returns a new builder whose working instance starts as a copy of the empty default.
     */
    public static a_2 V() {
        return (a_2) DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * Parses serialized bytes. Malformed input raises InvalidProtocolBufferException instead of
     * returning a partial message.
     */
    public static v1_2 W(byte[] bArr) {
        return (v1_2) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    @Override // androidx.health.platform.client.proto.RequestProto$DeleteDataRequestOrBuilder
    public t1_2 getClientIds(int i) {
        return this.clientIds_.get(i);
    }

    @Override // androidx.health.platform.client.proto.RequestProto$DeleteDataRequestOrBuilder
    public int getClientIdsCount() {
        return this.clientIds_.size();
    }

    @Override // androidx.health.platform.client.proto.RequestProto$DeleteDataRequestOrBuilder
    public List getClientIdsList() {
        // Returns the backing list itself, without the read-only wrapper the builder's getter
        // adds.
        return this.clientIds_;
    }

    @Override // androidx.health.platform.client.proto.RequestProto$DeleteDataRequestOrBuilder
    public t1_2 getUids(int i) {
        return this.uids_.get(i);
    }

    @Override // androidx.health.platform.client.proto.RequestProto$DeleteDataRequestOrBuilder
    public int getUidsCount() {
        return this.uids_.size();
    }

    @Override // androidx.health.platform.client.proto.RequestProto$DeleteDataRequestOrBuilder
    public List getUidsList() {
        return this.uids_;
    }

    @Override // androidx.health.platform.client.proto.GeneratedMessageLite
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new v1_2();
            case NEW_BUILDER:
                return new a_2();
            case BUILD_MESSAGE_INFO:
                // Pairs each repeated field with its element class in field-number order, field 1
                // then field 2. This order must match the field layout the runtime decodes.
                Object[] objArr = {"uids_", t1_2.class, "clientIds_", t1_2.class};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked lazy creation. Once PARSER is set, the volatile read avoids
                // locking. The second read inside the lock stops two threads from each creating a
                // parser.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (v1_2.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports 1, meaning initialized, because no field is checked for presence.
                // The matching set case stores nothing.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
