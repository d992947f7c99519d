/*
 * Defines an immutable protocol-buffer message with one optional string in field 1, three repeated
 * lists of RoomProlongationItem messages in fields 2 to 4 and a repeated int32 list in field 5,
 * plus a mutable Builder that creates, parses and merges it. Data enters a Builder through
 * setters, wire parsing or merging another message. It leaves through buildPartial, which hands
 * the builder's lists to a new ServerConfig and freezes them. The message then serializes itself
 * with writeTo, using sizes cached by getSerializedSize. The outer class's static block builds the
 * descriptor and the reflection accessor table that both classes return, and it needs the
 * RoomProlongationItem descriptor first.
 */
package cc.velleto.proto.models;

/**
 * Holder type with a private constructor, so it is never instantiated; it only carries the static
 * descriptor state and nests the message, its builder and the read-only interface both implement.
 */
public final class VelletoServerConfig {
    private VelletoServerConfig() {}
    /**
     * The body is empty, so the registry passed in is left unchanged; this holder registers no
     * extensions.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistry registry) {
    }
    /**
     * Immutable once Builder.buildPartial returns: every field is assigned there or in initFields,
     * and nothing in this class changes a field afterwards except the string and byte caches
     * inside the field-1 getters. Instances come only from a Builder, the parse methods or the
     * default instance.
     */
    public static final class ServerConfig extends
            com.google.protobuf.GeneratedMessage
            implements cc.velleto.proto.models.VelletoServerConfig.ServerConfigOrBuilder {
        private static final long serialVersionUID = 0L;

        // Use ServerConfig.newBuilder() to construct.
        private ServerConfig(Builder builder) {
            // The base class takes the builder's unknown fields here; the real field values are
            // copied in afterwards by Builder.buildPartial, so the object is not complete until
            // that method returns.
            super(builder);
        }
        /**
         * Used only by the static block at the end of this class to make the default instance; it
         * bypasses any builder, so initFields must run afterwards or every field would stay null.
         */
        private ServerConfig(boolean noInit) {}
        
        /**
         * Set exactly once in the static initializer below; Builder.mergeFrom compares against it
         * by identity to skip merging an empty message.
         */
        private static final ServerConfig defaultInstance;
        public static ServerConfig getDefaultInstance() {
            return defaultInstance;
        }
        
        public ServerConfig getDefaultInstanceForType() {
            return defaultInstance;
        }
        
        /**
         * Reads a static field of the outer class, so the first call triggers the outer class's
         * static block that builds the descriptors; before that block finishes the value would be
         * null.
         */
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return cc.velleto.proto.models.VelletoServerConfig.internal_static_cc_velleto_proto_models_ServerConfig_descriptor;
        }
        
        /**
         * The table maps field names to accessor methods found by reflection, which the base class
         * uses for generic field access such as getField and setField.
         */
        protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return cc.velleto.proto.models.VelletoServerConfig.internal_static_cc_velleto_proto_models_ServerConfig_fieldAccessorTable;
        }
        
        /**
         * Only bit 0x1 is used in the message: it records that field 1 was set, so an explicit
         * empty string is still distinguished from an absent field.
         */
        private int bitField0_;

        // optional string instagram_client_id = 1;
        public static final int INSTAGRAM_CLIENT_ID_FIELD_NUMBER = 1;
        /**
         * Holds either a String or a ByteString: parsing stores the raw bytes, and the two getters
         * below replace the stored form with whichever form they produce, so the type is Object.
         */
        private java.lang.Object instagramClientId_;
        public boolean hasInstagramClientId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * Decodes stored bytes as UTF-8 on first use. The decoded String replaces the bytes only
         * when they are valid UTF-8; otherwise the bytes are kept, so re-serializing writes the
         * original bytes instead of the replacement characters toStringUtf8 produced. Example:
         * valid bytes are decoded once and later calls take the String branch, while invalid bytes
         * are decoded again on every call.
         */
        public String getInstagramClientId() {
            java.lang.Object ref = instagramClientId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = 
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (com.google.protobuf.Internal.isValidUtf8(bs)) {
                    instagramClientId_ = s;
                }
                return s;
            }
        }
        /**
         * Encodes the String once and keeps the ByteString, so getSerializedSize and writeTo,
         * which both call this, do not encode twice; a later call to the public getter then
         * decodes the bytes again.
         */
        private com.google.protobuf.ByteString getInstagramClientIdBytes() {
            java.lang.Object ref = instagramClientId_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = 
                        com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                instagramClientId_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        // repeated .cc.velleto.proto.models.RoomProlongationItem room_prolongations = 2;
        public static final int ROOM_PROLONGATIONS_FIELD_NUMBER = 2;
        /**
         * Never null on a built message: buildPartial assigns it in both builder modes and
         * initFields sets an empty list on the default instance.
         */
        private java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> roomProlongations_;
        /**
         * Returns the stored list itself, not a copy; the builder paths shown assign an empty
         * list, an unmodifiable wrapper, a list from the field builder or a list taken from
         * another message.
         */
        public java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> getRoomProlongationsList() {
            return roomProlongations_;
        }
        /**
         * The same list object as getRoomProlongationsList, typed as the read-only OrBuilder view
         * the shared interface requires.
         */
        public java.util.List<? extends cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> 
                getRoomProlongationsOrBuilderList() {
            return roomProlongations_;
        }
        public int getRoomProlongationsCount() {
            return roomProlongations_.size();
        }
        /**
         * An index outside 0 to count minus one throws IndexOutOfBoundsException from the list.
         */
        public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem getRoomProlongations(int index) {
            return roomProlongations_.get(index);
        }
        public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder getRoomProlongationsOrBuilder(
                int index) {
            return roomProlongations_.get(index);
        }

        // repeated .cc.velleto.proto.models.RoomProlongationItem f2f_prolongations = 3;
        public static final int F2F_PROLONGATIONS_FIELD_NUMBER = 3;
        /**
         * Same storage and accessor pattern as the room list, for field number 3.
         */
        private java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> f2FProlongations_;
        public java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> getF2FProlongationsList() {
            return f2FProlongations_;
        }
        public java.util.List<? extends cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> 
                getF2FProlongationsOrBuilderList() {
            return f2FProlongations_;
        }
        public int getF2FProlongationsCount() {
            return f2FProlongations_.size();
        }
        public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem getF2FProlongations(int index) {
            return f2FProlongations_.get(index);
        }
        public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder getF2FProlongationsOrBuilder(
                int index) {
            return f2FProlongations_.get(index);
        }

        // repeated .cc.velleto.proto.models.RoomProlongationItem branding_prolongations = 4;
        public static final int BRANDING_PROLONGATIONS_FIELD_NUMBER = 4;
        /**
         * Same storage and accessor pattern as the room list, for field number 4.
         */
        private java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> brandingProlongations_;
        public java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> getBrandingProlongationsList() {
            return brandingProlongations_;
        }
        public java.util.List<? extends cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> 
                getBrandingProlongationsOrBuilderList() {
            return brandingProlongations_;
        }
        public int getBrandingProlongationsCount() {
            return brandingProlongations_.size();
        }
        public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem getBrandingProlongations(int index) {
            return brandingProlongations_.get(index);
        }
        public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder getBrandingProlongationsOrBuilder(
                int index) {
            return brandingProlongations_.get(index);
        }

        // repeated int32 suggested_radiuses = 5;
        public static final int SUGGESTED_RADIUSES_FIELD_NUMBER = 5;
        /**
         * Boxed Integers; the builder only ever adds int values, so no element can be null and the
         * unboxing in getSuggestedRadiuses cannot fail on a null.
         */
        private java.util.List<java.lang.Integer> suggestedRadiuses_;
        public java.util.List<java.lang.Integer> getSuggestedRadiusesList() {
            return suggestedRadiuses_;
        }
        public int getSuggestedRadiusesCount() {
            return suggestedRadiuses_.size();
        }
        /**
         * Auto-unboxes the stored Integer; an invalid index throws IndexOutOfBoundsException.
         */
        public int getSuggestedRadiuses(int index) {
            return suggestedRadiuses_.get(index);
        }

        /**
         * Called only for the default instance: an empty string and shared immutable empty lists
         * make every getter on it return a value instead of throwing a NullPointerException.
         */
        private void initFields() {
            instagramClientId_ = "";
            roomProlongations_ = java.util.Collections.emptyList();
            f2FProlongations_ = java.util.Collections.emptyList();
            brandingProlongations_ = java.util.Collections.emptyList();
            suggestedRadiuses_ = java.util.Collections.emptyList();
        }
        /**
         * Three-state cache: -1 not yet computed, 0 known incomplete, 1 known complete; valid to
         * keep because the message does not change.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Only the nested items can make the message incomplete; field 1 and field 5 are scalars
         * with nothing required. The three lists are checked in field order and the first failing
         * item stops the scan. Example: with two room items where the second reports false, the
         * result is false and 0 is stored, so later calls return at once.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;
            
            for (int i = 0; i < getRoomProlongationsCount(); i++) {
                if (!getRoomProlongations(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            for (int i = 0; i < getF2FProlongationsCount(); i++) {
                if (!getF2FProlongations(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            for (int i = 0; i < getBrandingProlongationsCount(); i++) {
                if (!getBrandingProlongations(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }
        
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                                            throws java.io.IOException {
            // Called for its side effect: it fills the cached size of this message and, through
            // computeMessageSize, of each nested item, so the length prefixes writeMessage emits
            // come from the cache.
            getSerializedSize();
            // Written only when the presence bit is set; an explicitly set empty string is
            // therefore still written, while an untouched field is omitted.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, getInstagramClientIdBytes());
            }
            // Fields go out in ascending field-number order, each list in element order, and
            // getSerializedSize adds up the same entries so the two stay in step.
            for (int i = 0; i < roomProlongations_.size(); i++) {
                output.writeMessage(2, roomProlongations_.get(i));
            }
            for (int i = 0; i < f2FProlongations_.size(); i++) {
                output.writeMessage(3, f2FProlongations_.get(i));
            }
            for (int i = 0; i < brandingProlongations_.size(); i++) {
                output.writeMessage(4, brandingProlongations_.get(i));
            }
            // Elements are written unpacked, one tag per value; the parser accepts this form and
            // the packed form.
            for (int i = 0; i < suggestedRadiuses_.size(); i++) {
                output.writeInt32(5, suggestedRadiuses_.get(i));
            }
            // Unknown fields read during parsing are written back last, so a round trip through
            // this class keeps fields it does not know.
            getUnknownFields().writeTo(output);
        }
        
        /**
         * -1 means the size has not been computed yet; any real size is zero or more.
         */
        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
        
            size = 0;
            // Mirrors the presence check in writeTo; computeBytesSize counts the tag, the length
            // varint and the bytes.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(1, getInstagramClientIdBytes());
            }
            // computeMessageSize counts the tag, the length varint and the nested message's own
            // size, which it caches inside that item.
            for (int i = 0; i < roomProlongations_.size(); i++) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(2, roomProlongations_.get(i));
            }
            for (int i = 0; i < f2FProlongations_.size(); i++) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(3, f2FProlongations_.get(i));
            }
            for (int i = 0; i < brandingProlongations_.size(); i++) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(4, brandingProlongations_.get(i));
            }
            {
                // Sums only the varint bytes of the values; tags are added separately below.
                // Example: values 100 and 300 take 1 and 2 bytes, so dataSize is 3.
                int dataSize = 0;
                for (int i = 0; i < suggestedRadiuses_.size(); i++) {
                    dataSize += com.google.protobuf.CodedOutputStream
                            .computeInt32SizeNoTag(suggestedRadiuses_.get(i));
                }
                size += dataSize;
                // Each unpacked element has a one-byte tag because field 5 with the varint wire
                // type encodes as 40, below 128. Continuing the example, 2 tags add 2 bytes for a
                // total of 5; a negative value takes 10 bytes because int32 is sign-extended to 64
                // bits.
                size += 1 * getSuggestedRadiusesList().size();
            }
            size += getUnknownFields().getSerializedSize();
            // Caching is valid because the fields cannot change after build; writeTo relies on
            // this value being present.
            memoizedSerializedSize = size;
            return size;
        }
        
        /**
         * Defers Java serialization to the base class's replacement object, so serialVersionUID
         * above does not govern the written form of the fields.
         */
        @java.lang.Override
        protected java.lang.Object writeReplace()
                throws java.io.ObjectStreamException {
            return super.writeReplace();
        }
        
        /**
         * Each parse method makes a fresh Builder, merges the input and calls buildParsed, so
         * input whose nested items are incomplete fails with InvalidProtocolBufferException
         * instead of returning a partial message.
         */
        public static cc.velleto.proto.models.VelletoServerConfig.ServerConfig parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }
        /**
         * The registry is passed down to nested parsing so extensions in the input can be
         * recognized; without it they are kept as unknown fields.
         */
        public static cc.velleto.proto.models.VelletoServerConfig.ServerConfig parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                     .buildParsed();
        }
        /**
         * Same parse path over a byte array; the whole array must hold exactly one message, and
         * bytes after it would be read as more fields.
         */
        public static cc.velleto.proto.models.VelletoServerConfig.ServerConfig parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }
        public static cc.velleto.proto.models.VelletoServerConfig.ServerConfig parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                     .buildParsed();
        }
        /**
         * Reads until the stream ends, so the stream must contain just this one message; use
         * parseDelimitedFrom to read several from one stream.
         */
        public static cc.velleto.proto.models.VelletoServerConfig.ServerConfig parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }
        public static cc.velleto.proto.models.VelletoServerConfig.ServerConfig parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                     .buildParsed();
        }
        /**
         * Reads a varint length prefix and then exactly that many bytes. Returns null when
         * mergeDelimitedFrom reports that no message was read, as happens when the stream is
         * already at its end, so callers loop until null.
         */
        public static cc.velleto.proto.models.VelletoServerConfig.ServerConfig parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        public static cc.velleto.proto.models.VelletoServerConfig.ServerConfig parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }
        /**
         * Reads until the stream reports tag 0 or an end-group tag, merging every field met along
         * the way.
         */
        public static cc.velleto.proto.models.VelletoServerConfig.ServerConfig parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }
        public static cc.velleto.proto.models.VelletoServerConfig.ServerConfig parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                     .buildParsed();
        }
        
        /**
         * Every builder starts empty: all lists are shared empty lists and no ownership bits are
         * set.
         */
        public static Builder newBuilder() { return Builder.create(); }
        public Builder newBuilderForType() { return newBuilder(); }
        /**
         * Copies the prototype through mergeFrom, so its lists are shared rather than copied until
         * the new builder first changes them.
         */
        public static Builder newBuilder(cc.velleto.proto.models.VelletoServerConfig.ServerConfig prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        /**
         * Returns a new builder seeded with this message; changes to it never affect this message
         * because the builder copies a shared list before its first edit.
         */
        public Builder toBuilder() { return newBuilder(this); }
        
        /**
         * Builds a child builder attached to a parent builder; its onChanged calls let the parent
         * learn that nested content changed.
         */
        @Override
        protected Builder newBuilderForType(
                com.google.protobuf.GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        /**
         * Mutable counterpart of ServerConfig. Each message list lives in one of two modes: a
         * plain List, or a RepeatedFieldBuilder once one has been created, and every accessor
         * branches on whether that builder field is null. Bits 0x2, 0x4, 0x8 and 0x10 of
         * bitField0_ record that the matching plain list is a private ArrayList this builder may
         * edit.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessage.Builder<Builder>
                   implements cc.velleto.proto.models.VelletoServerConfig.ServerConfigOrBuilder {
            public static final com.google.protobuf.Descriptors.Descriptor
                    getDescriptor() {
                return cc.velleto.proto.models.VelletoServerConfig.internal_static_cc_velleto_proto_models_ServerConfig_descriptor;
            }
            
            protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
                    internalGetFieldAccessorTable() {
                return cc.velleto.proto.models.VelletoServerConfig.internal_static_cc_velleto_proto_models_ServerConfig_fieldAccessorTable;
            }
            
            // Construct using cc.velleto.proto.models.VelletoServerConfig.ServerConfig.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }
            
            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            /**
             * alwaysUseFieldBuilders is a static flag of the base class; when set, all three
             * message lists switch to field-builder mode at construction. Field 5 holds plain ints
             * and has no field builder.
             */
            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
                    getRoomProlongationsFieldBuilder();
                    getF2FProlongationsFieldBuilder();
                    getBrandingProlongationsFieldBuilder();
                }
            }
            private static Builder create() {
                return new Builder();
            }
            
            /**
             * super.clear resets the base state, including unknown fields. Each list is reset in
             * its current mode, and the ownership bits are cleared so the next edit creates a
             * fresh ArrayList instead of writing into the shared empty list.
             */
            public Builder clear() {
                super.clear();
                instagramClientId_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                if (roomProlongationsBuilder_ == null) {
                    roomProlongations_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000002);
                } else {
                    roomProlongationsBuilder_.clear();
                }
                if (f2FProlongationsBuilder_ == null) {
                    f2FProlongations_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                } else {
                    f2FProlongationsBuilder_.clear();
                }
                if (brandingProlongationsBuilder_ == null) {
                    brandingProlongations_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000008);
                } else {
                    brandingProlongationsBuilder_.clear();
                }
                suggestedRadiuses_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }
            
            /**
             * buildPartial freezes this builder's lists as a side effect; the clone then shares
             * them, and each side copies before its next edit because the ownership bits are clear
             * on both.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }
            
            public com.google.protobuf.Descriptors.Descriptor
                    getDescriptorForType() {
                return cc.velleto.proto.models.VelletoServerConfig.ServerConfig.getDescriptor();
            }
            
            public cc.velleto.proto.models.VelletoServerConfig.ServerConfig getDefaultInstanceForType() {
                return cc.velleto.proto.models.VelletoServerConfig.ServerConfig.getDefaultInstance();
            }
            
            /**
             * Throws the unchecked UninitializedMessageException when a nested item is incomplete;
             * use buildPartial to get the message regardless.
             */
            public cc.velleto.proto.models.VelletoServerConfig.ServerConfig build() {
                cc.velleto.proto.models.VelletoServerConfig.ServerConfig result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }
            
            /**
             * Same check as build, but rethrown as the checked InvalidProtocolBufferException, so
             * the parse methods report incomplete input as a parse error.
             */
            private cc.velleto.proto.models.VelletoServerConfig.ServerConfig buildParsed()
                    throws com.google.protobuf.InvalidProtocolBufferException {
                cc.velleto.proto.models.VelletoServerConfig.ServerConfig result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }
            
            /**
             * Hands the builder's current contents to a new message without checking completeness.
             * Lists this builder owns are wrapped unmodifiable and their ownership bits cleared,
             * so later builder edits copy first and never change the built message. Example:
             * bitField0_ 0x13 (field 1 set, room list and radiuses owned) becomes 0x01 here, and
             * the result gets to_bitField0_ 0x01.
             */
            public cc.velleto.proto.models.VelletoServerConfig.ServerConfig buildPartial() {
                cc.velleto.proto.models.VelletoServerConfig.ServerConfig result = new cc.velleto.proto.models.VelletoServerConfig.ServerConfig(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                // Only the presence bit of field 1 carries over to the message; the list bits
                // describe ownership in the builder and mean nothing there.
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.instagramClientId_ = instagramClientId_;
                if (roomProlongationsBuilder_ == null) {
                    // Without this wrap and bit clear, a later add on this builder would write
                    // into the list the built message also holds.
                    if (((bitField0_ & 0x00000002) == 0x00000002)) {
                        roomProlongations_ = java.util.Collections.unmodifiableList(roomProlongations_);
                        bitField0_ = (bitField0_ & ~0x00000002);
                    }
                    result.roomProlongations_ = roomProlongations_;
                } else {
                    // In field-builder mode the field builder produces the list itself, so no
                    // ownership bit is involved.
                    result.roomProlongations_ = roomProlongationsBuilder_.build();
                }
                if (f2FProlongationsBuilder_ == null) {
                    if (((bitField0_ & 0x00000004) == 0x00000004)) {
                        f2FProlongations_ = java.util.Collections.unmodifiableList(f2FProlongations_);
                        bitField0_ = (bitField0_ & ~0x00000004);
                    }
                    result.f2FProlongations_ = f2FProlongations_;
                } else {
                    result.f2FProlongations_ = f2FProlongationsBuilder_.build();
                }
                if (brandingProlongationsBuilder_ == null) {
                    if (((bitField0_ & 0x00000008) == 0x00000008)) {
                        brandingProlongations_ = java.util.Collections.unmodifiableList(brandingProlongations_);
                        bitField0_ = (bitField0_ & ~0x00000008);
                    }
                    result.brandingProlongations_ = brandingProlongations_;
                } else {
                    result.brandingProlongations_ = brandingProlongationsBuilder_.build();
                }
                // Same freeze as the message lists; an unowned list is either the shared empty
                // list or a list taken from another message, and both are passed on as they are.
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    suggestedRadiuses_ = java.util.Collections.unmodifiableList(suggestedRadiuses_);
                    bitField0_ = (bitField0_ & ~0x00000010);
                }
                result.suggestedRadiuses_ = suggestedRadiuses_;
                result.bitField0_ = to_bitField0_;
                // Reports the build to the base class so its change tracking starts again from
                // this built state.
                onBuilt();
                return result;
            }
            
            /**
             * A ServerConfig takes the typed path below; any other message goes to the base
             * class's reflective merge by descriptor.
             */
            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof cc.velleto.proto.models.VelletoServerConfig.ServerConfig) {
                    return mergeFrom((cc.velleto.proto.models.VelletoServerConfig.ServerConfig)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }
            
            /**
             * Field 1 is overwritten when the other message has it; each list and the int list are
             * appended to, not replaced; unknown fields are merged last.
             */
            public Builder mergeFrom(cc.velleto.proto.models.VelletoServerConfig.ServerConfig other) {
                // Identity check: the default instance has nothing set, so merging it changes
                // nothing and the call returns early.
                if (other == cc.velleto.proto.models.VelletoServerConfig.ServerConfig.getDefaultInstance()) return this;
                if (other.hasInstagramClientId()) {
                    setInstagramClientId(other.getInstagramClientId());
                }
                if (roomProlongationsBuilder_ == null) {
                    if (!other.roomProlongations_.isEmpty()) {
                        // Adopts the other message's list without copying and clears the ownership
                        // bit, so the next edit here copies it first instead of changing the other
                        // message. Example: this list empty, other holds 2 items, both then hold
                        // the same 2-item list.
                        if (roomProlongations_.isEmpty()) {
                            roomProlongations_ = other.roomProlongations_;
                            bitField0_ = (bitField0_ & ~0x00000002);
                        } else {
                            // When both lists have items, this builder makes sure it owns an
                            // ArrayList and appends; this list [a] plus other [b, c] gives [a, b,
                            // c].
                            ensureRoomProlongationsIsMutable();
                            roomProlongations_.addAll(other.roomProlongations_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.roomProlongations_.isEmpty()) {
                        // An empty field builder is discarded and the other message's list adopted
                        // as in list mode; a new field builder is created only when
                        // alwaysUseFieldBuilders is set, so the builder usually drops back to list
                        // mode here.
                        if (roomProlongationsBuilder_.isEmpty()) {
                            roomProlongationsBuilder_.dispose();
                            roomProlongationsBuilder_ = null;
                            roomProlongations_ = other.roomProlongations_;
                            bitField0_ = (bitField0_ & ~0x00000002);
                            roomProlongationsBuilder_ = 
                                    com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders ?
                                         getRoomProlongationsFieldBuilder() : null;
                        } else {
                            // A non-empty field builder appends the other items after its own.
                            roomProlongationsBuilder_.addAllMessages(other.roomProlongations_);
                        }
                    }
                }
                // Same merge rules as the room list, using ownership bit 0x4.
                if (f2FProlongationsBuilder_ == null) {
                    if (!other.f2FProlongations_.isEmpty()) {
                        if (f2FProlongations_.isEmpty()) {
                            f2FProlongations_ = other.f2FProlongations_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                        } else {
                            ensureF2FProlongationsIsMutable();
                            f2FProlongations_.addAll(other.f2FProlongations_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.f2FProlongations_.isEmpty()) {
                        if (f2FProlongationsBuilder_.isEmpty()) {
                            f2FProlongationsBuilder_.dispose();
                            f2FProlongationsBuilder_ = null;
                            f2FProlongations_ = other.f2FProlongations_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                            f2FProlongationsBuilder_ = 
                                    com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders ?
                                         getF2FProlongationsFieldBuilder() : null;
                        } else {
                            f2FProlongationsBuilder_.addAllMessages(other.f2FProlongations_);
                        }
                    }
                }
                // Same merge rules as the room list, using ownership bit 0x8.
                if (brandingProlongationsBuilder_ == null) {
                    if (!other.brandingProlongations_.isEmpty()) {
                        if (brandingProlongations_.isEmpty()) {
                            brandingProlongations_ = other.brandingProlongations_;
                            bitField0_ = (bitField0_ & ~0x00000008);
                        } else {
                            ensureBrandingProlongationsIsMutable();
                            brandingProlongations_.addAll(other.brandingProlongations_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.brandingProlongations_.isEmpty()) {
                        if (brandingProlongationsBuilder_.isEmpty()) {
                            brandingProlongationsBuilder_.dispose();
                            brandingProlongationsBuilder_ = null;
                            brandingProlongations_ = other.brandingProlongations_;
                            bitField0_ = (bitField0_ & ~0x00000008);
                            brandingProlongationsBuilder_ = 
                                    com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders ?
                                         getBrandingProlongationsFieldBuilder() : null;
                        } else {
                            brandingProlongationsBuilder_.addAllMessages(other.brandingProlongations_);
                        }
                    }
                }
                // Radiuses are concatenated: this [1, 2] merged with other [3] gives [1, 2, 3];
                // duplicates are kept.
                if (!other.suggestedRadiuses_.isEmpty()) {
                    if (suggestedRadiuses_.isEmpty()) {
                        suggestedRadiuses_ = other.suggestedRadiuses_;
                        bitField0_ = (bitField0_ & ~0x00000010);
                    } else {
                        ensureSuggestedRadiusesIsMutable();
                        suggestedRadiuses_.addAll(other.suggestedRadiuses_);
                    }
                    onChanged();
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }
            
            /**
             * Unlike the message's version this is not cached, because the builder's lists can
             * change between calls.
             */
            public final boolean isInitialized() {
                for (int i = 0; i < getRoomProlongationsCount(); i++) {
                    if (!getRoomProlongations(i).isInitialized()) {
                        
                        return false;
                    }
                }
                for (int i = 0; i < getF2FProlongationsCount(); i++) {
                    if (!getF2FProlongations(i).isInitialized()) {
                        
                        return false;
                    }
                }
                for (int i = 0; i < getBrandingProlongationsCount(); i++) {
                    if (!getBrandingProlongations(i).isInitialized()) {
                        
                        return false;
                    }
                }
                return true;
            }
            
            /**
             * Reads tags until input ends and merges each field into this builder; repeated fields
             * are appended to, and field 1 is overwritten by each later occurrence, so the last
             * one wins.
             */
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // Seeded with the unknown fields already held, so merging several inputs
                // accumulates them instead of replacing them.
                com.google.protobuf.UnknownFieldSet.Builder unknownFields =
                        com.google.protobuf.UnknownFieldSet.newBuilder(
                            this.getUnknownFields());
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        // Tag 0 means the input has no more bytes for this message; the collected
                        // unknown fields are stored and the builder returned.
                        case 0:
                            this.setUnknownFields(unknownFields.build());
                            onChanged();
                            return this;
                        // Keeps any field this switch does not recognize in the unknown set;
                        // parseUnknownField returns false on an end-group tag, which ends this
                        // message.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                                   extensionRegistry, tag)) {
                                this.setUnknownFields(unknownFields.build());
                                onChanged();
                                return this;
                            }
                            break;
                        }
                        // Tag 10 is field 1 with the length-delimited wire type; the raw bytes are
                        // stored without a UTF-8 check and decoded only when the getter is called.
                        case 10: {
                            bitField0_ |= 0x00000001;
                            instagramClientId_ = input.readBytes();
                            break;
                        }
                        // Tag 18 is field 2 as a length-delimited message. buildPartial accepts an
                        // incomplete item, so the completeness check is left to build or
                        // buildParsed.
                        case 18: {
                            cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder subBuilder = cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.newBuilder();
                            input.readMessage(subBuilder, extensionRegistry);
                            addRoomProlongations(subBuilder.buildPartial());
                            break;
                        }
                        // Tag 26 is field 3, parsed the same way as the room items.
                        case 26: {
                            cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder subBuilder = cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.newBuilder();
                            input.readMessage(subBuilder, extensionRegistry);
                            addF2FProlongations(subBuilder.buildPartial());
                            break;
                        }
                        // Tag 34 is field 4, parsed the same way as the room items.
                        case 34: {
                            cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder subBuilder = cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.newBuilder();
                            input.readMessage(subBuilder, extensionRegistry);
                            addBrandingProlongations(subBuilder.buildPartial());
                            break;
                        }
                        // Tag 40 is field 5 with the varint wire type: one unpacked value per tag.
                        case 40: {
                            ensureSuggestedRadiusesIsMutable();
                            suggestedRadiuses_.add(input.readInt32());
                            break;
                        }
                        // Tag 42 is field 5 in packed form: a length followed by values with no
                        // tags between them. Example: length 3 holding the varints for 100 (1
                        // byte) and 300 (2 bytes) adds two elements.
                        case 42: {
                            int length = input.readRawVarint32();
                            // The limit keeps readInt32 within the packed block, so
                            // getBytesUntilLimit reaches zero exactly at its end.
                            int limit = input.pushLimit(length);
                            while (input.getBytesUntilLimit() > 0) {
                                addSuggestedRadiuses(input.readInt32());
                            }
                            // Restores the previous limit so reading continues with the next field
                            // of this message or its enclosing message.
                            input.popLimit(limit);
                            break;
                        }
                    }
                }
            }
            
            /**
             * Bit 0x1 marks field 1 as set; bits 0x2, 0x4, 0x8 and 0x10 mark the room, f2f,
             * branding and radius lists as ArrayLists this builder owns.
             */
            private int bitField0_;
            
            // optional string instagram_client_id = 1;
            private java.lang.Object instagramClientId_ = ""
            ;
            public boolean hasInstagramClientId() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            /**
             * Decodes stored bytes and always caches the String, even for invalid UTF-8, unlike
             * the message's getter which keeps invalid bytes.
             */
            public String getInstagramClientId() {
                java.lang.Object ref = instagramClientId_;
                if (!(ref instanceof String)) {
                    String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
                    instagramClientId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * Null is rejected; an empty string is accepted and still marks the field as set, so
             * it will be written.
             */
            public Builder setInstagramClientId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                instagramClientId_ = value;
                onChanged();
                return this;
            }
            /**
             * Resets to the default instance's value, an empty string, and clears the bit, so the
             * field is no longer reported as set or written.
             */
            public Builder clearInstagramClientId() {
                bitField0_ = (bitField0_ & ~0x00000001);
                instagramClientId_ = getDefaultInstance().getInstagramClientId();
                onChanged();
                return this;
            }
            /**
             * Package-private raw-bytes setter with no null check and no UTF-8 check; the bytes
             * are decoded only when the getter is called.
             */
            void setInstagramClientId(com.google.protobuf.ByteString value) {
                bitField0_ |= 0x00000001;
                instagramClientId_ = value;
                onChanged();
            }

            
            // repeated .cc.velleto.proto.models.RoomProlongationItem room_prolongations = 2;
            private java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> roomProlongations_ =
                java.util.Collections.emptyList();
            /**
             * Copy-on-write: the first edit copies the current list, whether the shared empty list
             * or one taken from a message, into a new ArrayList and sets bit 0x2; later edits
             * reuse it until buildPartial or a clear drops ownership.
             */
            private void ensureRoomProlongationsIsMutable() {
                if (!((bitField0_ & 0x00000002) == 0x00000002)) {
                    roomProlongations_ = new java.util.ArrayList<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem>(roomProlongations_);
                    bitField0_ |= 0x00000002;
                 }
            }
            
            /**
             * Null means list mode; once created it holds the items for the rest of this builder's
             * life unless mergeFrom discards it while it is empty.
             */
            private com.google.protobuf.RepeatedFieldBuilder<
                    cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> roomProlongationsBuilder_;

            /**
             * In list mode this is an unmodifiable view of the builder's current list, so it
             * reflects later edits until the list is replaced.
             */
            public java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> getRoomProlongationsList() {
                if (roomProlongationsBuilder_ == null) {
                    return java.util.Collections.unmodifiableList(roomProlongations_);
                } else {
                    return roomProlongationsBuilder_.getMessageList();
                }
            }
            public int getRoomProlongationsCount() {
                if (roomProlongationsBuilder_ == null) {
                    return roomProlongations_.size();
                } else {
                    return roomProlongationsBuilder_.getCount();
                }
            }
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem getRoomProlongations(int index) {
                if (roomProlongationsBuilder_ == null) {
                    return roomProlongations_.get(index);
                } else {
                    return roomProlongationsBuilder_.getMessage(index);
                }
            }
            /**
             * In list mode a null value throws here; in field-builder mode the value is passed on
             * to setMessage. An index outside the list throws IndexOutOfBoundsException.
             */
            public Builder setRoomProlongations(
                    int index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem value) {
                if (roomProlongationsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRoomProlongationsIsMutable();
                    roomProlongations_.set(index, value);
                    onChanged();
                } else {
                    roomProlongationsBuilder_.setMessage(index, value);
                }
                return this;
            }
            /**
             * builderForValue.build() throws when the item is incomplete, so only complete items
             * can be set through this overload.
             */
            public Builder setRoomProlongations(
                    int index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder builderForValue) {
                if (roomProlongationsBuilder_ == null) {
                    ensureRoomProlongationsIsMutable();
                    roomProlongations_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    roomProlongationsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }
            /**
             * Appends at the end; the parser adds each nested item it reads through this method.
             */
            public Builder addRoomProlongations(cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem value) {
                if (roomProlongationsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRoomProlongationsIsMutable();
                    roomProlongations_.add(value);
                    onChanged();
                } else {
                    roomProlongationsBuilder_.addMessage(value);
                }
                return this;
            }
            /**
             * Inserts at the index and shifts later items one place right; the index may equal the
             * count to append.
             */
            public Builder addRoomProlongations(
                    int index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem value) {
                if (roomProlongationsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRoomProlongationsIsMutable();
                    roomProlongations_.add(index, value);
                    onChanged();
                } else {
                    roomProlongationsBuilder_.addMessage(index, value);
                }
                return this;
            }
            public Builder addRoomProlongations(
                    cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder builderForValue) {
                if (roomProlongationsBuilder_ == null) {
                    ensureRoomProlongationsIsMutable();
                    roomProlongations_.add(builderForValue.build());
                    onChanged();
                } else {
                    roomProlongationsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }
            public Builder addRoomProlongations(
                    int index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder builderForValue) {
                if (roomProlongationsBuilder_ == null) {
                    ensureRoomProlongationsIsMutable();
                    roomProlongations_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    roomProlongationsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }
            /**
             * Makes sure an owned ArrayList exists, then the base class's addAll appends every
             * element of the iterable to it.
             */
            public Builder addAllRoomProlongations(
                    java.lang.Iterable<? extends cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> values) {
                if (roomProlongationsBuilder_ == null) {
                    ensureRoomProlongationsIsMutable();
                    super.addAll(values, roomProlongations_);
                    onChanged();
                } else {
                    roomProlongationsBuilder_.addAllMessages(values);
                }
                return this;
            }
            /**
             * Puts back the shared empty list and clears the ownership bit, so the next add
             * creates a new ArrayList.
             */
            public Builder clearRoomProlongations() {
                if (roomProlongationsBuilder_ == null) {
                    roomProlongations_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000002);
                    onChanged();
                } else {
                    roomProlongationsBuilder_.clear();
                }
                return this;
            }
            /**
             * Removes one item and shifts later ones left; an invalid index throws
             * IndexOutOfBoundsException.
             */
            public Builder removeRoomProlongations(int index) {
                if (roomProlongationsBuilder_ == null) {
                    ensureRoomProlongationsIsMutable();
                    roomProlongations_.remove(index);
                    onChanged();
                } else {
                    roomProlongationsBuilder_.remove(index);
                }
                return this;
            }
            /**
             * Forces field-builder mode, since only the field builder can hand out builders for
             * single items.
             */
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder getRoomProlongationsBuilder(
                    int index) {
                return getRoomProlongationsFieldBuilder().getBuilder(index);
            }
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder getRoomProlongationsOrBuilder(
                    int index) {
                if (roomProlongationsBuilder_ == null) {
                    return roomProlongations_.get(index);  } else {
                    return roomProlongationsBuilder_.getMessageOrBuilder(index);
                }
            }
            public java.util.List<? extends cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> 
                     getRoomProlongationsOrBuilderList() {
                if (roomProlongationsBuilder_ != null) {
                    return roomProlongationsBuilder_.getMessageOrBuilderList();
                } else {
                    return java.util.Collections.unmodifiableList(roomProlongations_);
                }
            }
            /**
             * Switches to field-builder mode and appends a new item builder seeded from the
             * default RoomProlongationItem; edits to it show in this builder's list.
             */
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder addRoomProlongationsBuilder() {
                return getRoomProlongationsFieldBuilder().addBuilder(
                        cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.getDefaultInstance());
            }
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder addRoomProlongationsBuilder(
                    int index) {
                return getRoomProlongationsFieldBuilder().addBuilder(
                        index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.getDefaultInstance());
            }
            /**
             * Forces field-builder mode and returns builders for every item, letting callers edit
             * items in place.
             */
            public java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder> 
                     getRoomProlongationsBuilderList() {
                return getRoomProlongationsFieldBuilder().getBuilderList();
            }
            /**
             * The one-way switch to field-builder mode: the current list, whether this builder
             * owns it, the parent for change notices and the clean state are handed over. The list
             * field is then set to null, so only the field builder holds the items.
             */
            private com.google.protobuf.RepeatedFieldBuilder<
                    cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> 
                    getRoomProlongationsFieldBuilder() {
                if (roomProlongationsBuilder_ == null) {
                    roomProlongationsBuilder_ = new com.google.protobuf.RepeatedFieldBuilder<
                            cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder>(
                                    roomProlongations_,
                                    ((bitField0_ & 0x00000002) == 0x00000002),
                                    getParentForChildren(),
                                    isClean());
                    roomProlongations_ = null;
                }
                return roomProlongationsBuilder_;
            }
            
            // repeated .cc.velleto.proto.models.RoomProlongationItem f2f_prolongations = 3;
            private java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> f2FProlongations_ =
                java.util.Collections.emptyList();
            /**
             * Same copy-on-write rule as the room list, using bit 0x4.
             */
            private void ensureF2FProlongationsIsMutable() {
                if (!((bitField0_ & 0x00000004) == 0x00000004)) {
                    f2FProlongations_ = new java.util.ArrayList<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem>(f2FProlongations_);
                    bitField0_ |= 0x00000004;
                 }
            }
            
            /**
             * Null means list mode for the f2f items, exactly as for the room list.
             */
            private com.google.protobuf.RepeatedFieldBuilder<
                    cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> f2FProlongationsBuilder_;

            public java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> getF2FProlongationsList() {
                if (f2FProlongationsBuilder_ == null) {
                    return java.util.Collections.unmodifiableList(f2FProlongations_);
                } else {
                    return f2FProlongationsBuilder_.getMessageList();
                }
            }
            public int getF2FProlongationsCount() {
                if (f2FProlongationsBuilder_ == null) {
                    return f2FProlongations_.size();
                } else {
                    return f2FProlongationsBuilder_.getCount();
                }
            }
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem getF2FProlongations(int index) {
                if (f2FProlongationsBuilder_ == null) {
                    return f2FProlongations_.get(index);
                } else {
                    return f2FProlongationsBuilder_.getMessage(index);
                }
            }
            /**
             * Null rejected in list mode; an index outside the list throws
             * IndexOutOfBoundsException.
             */
            public Builder setF2FProlongations(
                    int index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem value) {
                if (f2FProlongationsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureF2FProlongationsIsMutable();
                    f2FProlongations_.set(index, value);
                    onChanged();
                } else {
                    f2FProlongationsBuilder_.setMessage(index, value);
                }
                return this;
            }
            public Builder setF2FProlongations(
                    int index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder builderForValue) {
                if (f2FProlongationsBuilder_ == null) {
                    ensureF2FProlongationsIsMutable();
                    f2FProlongations_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    f2FProlongationsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }
            /**
             * Appends; the parser adds each field-3 item through this method.
             */
            public Builder addF2FProlongations(cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem value) {
                if (f2FProlongationsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureF2FProlongationsIsMutable();
                    f2FProlongations_.add(value);
                    onChanged();
                } else {
                    f2FProlongationsBuilder_.addMessage(value);
                }
                return this;
            }
            public Builder addF2FProlongations(
                    int index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem value) {
                if (f2FProlongationsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureF2FProlongationsIsMutable();
                    f2FProlongations_.add(index, value);
                    onChanged();
                } else {
                    f2FProlongationsBuilder_.addMessage(index, value);
                }
                return this;
            }
            public Builder addF2FProlongations(
                    cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder builderForValue) {
                if (f2FProlongationsBuilder_ == null) {
                    ensureF2FProlongationsIsMutable();
                    f2FProlongations_.add(builderForValue.build());
                    onChanged();
                } else {
                    f2FProlongationsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }
            public Builder addF2FProlongations(
                    int index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder builderForValue) {
                if (f2FProlongationsBuilder_ == null) {
                    ensureF2FProlongationsIsMutable();
                    f2FProlongations_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    f2FProlongationsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }
            public Builder addAllF2FProlongations(
                    java.lang.Iterable<? extends cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> values) {
                if (f2FProlongationsBuilder_ == null) {
                    ensureF2FProlongationsIsMutable();
                    super.addAll(values, f2FProlongations_);
                    onChanged();
                } else {
                    f2FProlongationsBuilder_.addAllMessages(values);
                }
                return this;
            }
            /**
             * Puts back the shared empty list and clears bit 0x4.
             */
            public Builder clearF2FProlongations() {
                if (f2FProlongationsBuilder_ == null) {
                    f2FProlongations_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                    onChanged();
                } else {
                    f2FProlongationsBuilder_.clear();
                }
                return this;
            }
            public Builder removeF2FProlongations(int index) {
                if (f2FProlongationsBuilder_ == null) {
                    ensureF2FProlongationsIsMutable();
                    f2FProlongations_.remove(index);
                    onChanged();
                } else {
                    f2FProlongationsBuilder_.remove(index);
                }
                return this;
            }
            /**
             * Forces field-builder mode for the f2f list.
             */
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder getF2FProlongationsBuilder(
                    int index) {
                return getF2FProlongationsFieldBuilder().getBuilder(index);
            }
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder getF2FProlongationsOrBuilder(
                    int index) {
                if (f2FProlongationsBuilder_ == null) {
                    return f2FProlongations_.get(index);  } else {
                    return f2FProlongationsBuilder_.getMessageOrBuilder(index);
                }
            }
            public java.util.List<? extends cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> 
                     getF2FProlongationsOrBuilderList() {
                if (f2FProlongationsBuilder_ != null) {
                    return f2FProlongationsBuilder_.getMessageOrBuilderList();
                } else {
                    return java.util.Collections.unmodifiableList(f2FProlongations_);
                }
            }
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder addF2FProlongationsBuilder() {
                return getF2FProlongationsFieldBuilder().addBuilder(
                        cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.getDefaultInstance());
            }
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder addF2FProlongationsBuilder(
                    int index) {
                return getF2FProlongationsFieldBuilder().addBuilder(
                        index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.getDefaultInstance());
            }
            public java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder> 
                     getF2FProlongationsBuilderList() {
                return getF2FProlongationsFieldBuilder().getBuilderList();
            }
            /**
             * One-way switch to field-builder mode for the f2f list; after it the list field is
             * null.
             */
            private com.google.protobuf.RepeatedFieldBuilder<
                    cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> 
                    getF2FProlongationsFieldBuilder() {
                if (f2FProlongationsBuilder_ == null) {
                    f2FProlongationsBuilder_ = new com.google.protobuf.RepeatedFieldBuilder<
                            cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder>(
                                    f2FProlongations_,
                                    ((bitField0_ & 0x00000004) == 0x00000004),
                                    getParentForChildren(),
                                    isClean());
                    f2FProlongations_ = null;
                }
                return f2FProlongationsBuilder_;
            }
            
            // repeated .cc.velleto.proto.models.RoomProlongationItem branding_prolongations = 4;
            private java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> brandingProlongations_ =
                java.util.Collections.emptyList();
            /**
             * Same copy-on-write rule as the room list, using bit 0x8.
             */
            private void ensureBrandingProlongationsIsMutable() {
                if (!((bitField0_ & 0x00000008) == 0x00000008)) {
                    brandingProlongations_ = new java.util.ArrayList<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem>(brandingProlongations_);
                    bitField0_ |= 0x00000008;
                 }
            }
            
            /**
             * Null means list mode for the branding items.
             */
            private com.google.protobuf.RepeatedFieldBuilder<
                    cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> brandingProlongationsBuilder_;

            public java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> getBrandingProlongationsList() {
                if (brandingProlongationsBuilder_ == null) {
                    return java.util.Collections.unmodifiableList(brandingProlongations_);
                } else {
                    return brandingProlongationsBuilder_.getMessageList();
                }
            }
            public int getBrandingProlongationsCount() {
                if (brandingProlongationsBuilder_ == null) {
                    return brandingProlongations_.size();
                } else {
                    return brandingProlongationsBuilder_.getCount();
                }
            }
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem getBrandingProlongations(int index) {
                if (brandingProlongationsBuilder_ == null) {
                    return brandingProlongations_.get(index);
                } else {
                    return brandingProlongationsBuilder_.getMessage(index);
                }
            }
            /**
             * Null rejected in list mode; an index outside the list throws
             * IndexOutOfBoundsException.
             */
            public Builder setBrandingProlongations(
                    int index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem value) {
                if (brandingProlongationsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureBrandingProlongationsIsMutable();
                    brandingProlongations_.set(index, value);
                    onChanged();
                } else {
                    brandingProlongationsBuilder_.setMessage(index, value);
                }
                return this;
            }
            public Builder setBrandingProlongations(
                    int index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder builderForValue) {
                if (brandingProlongationsBuilder_ == null) {
                    ensureBrandingProlongationsIsMutable();
                    brandingProlongations_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    brandingProlongationsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }
            /**
             * Appends; the parser adds each field-4 item through this method.
             */
            public Builder addBrandingProlongations(cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem value) {
                if (brandingProlongationsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureBrandingProlongationsIsMutable();
                    brandingProlongations_.add(value);
                    onChanged();
                } else {
                    brandingProlongationsBuilder_.addMessage(value);
                }
                return this;
            }
            public Builder addBrandingProlongations(
                    int index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem value) {
                if (brandingProlongationsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureBrandingProlongationsIsMutable();
                    brandingProlongations_.add(index, value);
                    onChanged();
                } else {
                    brandingProlongationsBuilder_.addMessage(index, value);
                }
                return this;
            }
            public Builder addBrandingProlongations(
                    cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder builderForValue) {
                if (brandingProlongationsBuilder_ == null) {
                    ensureBrandingProlongationsIsMutable();
                    brandingProlongations_.add(builderForValue.build());
                    onChanged();
                } else {
                    brandingProlongationsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }
            public Builder addBrandingProlongations(
                    int index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder builderForValue) {
                if (brandingProlongationsBuilder_ == null) {
                    ensureBrandingProlongationsIsMutable();
                    brandingProlongations_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    brandingProlongationsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }
            public Builder addAllBrandingProlongations(
                    java.lang.Iterable<? extends cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> values) {
                if (brandingProlongationsBuilder_ == null) {
                    ensureBrandingProlongationsIsMutable();
                    super.addAll(values, brandingProlongations_);
                    onChanged();
                } else {
                    brandingProlongationsBuilder_.addAllMessages(values);
                }
                return this;
            }
            /**
             * Puts back the shared empty list and clears bit 0x8.
             */
            public Builder clearBrandingProlongations() {
                if (brandingProlongationsBuilder_ == null) {
                    brandingProlongations_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000008);
                    onChanged();
                } else {
                    brandingProlongationsBuilder_.clear();
                }
                return this;
            }
            public Builder removeBrandingProlongations(int index) {
                if (brandingProlongationsBuilder_ == null) {
                    ensureBrandingProlongationsIsMutable();
                    brandingProlongations_.remove(index);
                    onChanged();
                } else {
                    brandingProlongationsBuilder_.remove(index);
                }
                return this;
            }
            /**
             * Forces field-builder mode for the branding list.
             */
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder getBrandingProlongationsBuilder(
                    int index) {
                return getBrandingProlongationsFieldBuilder().getBuilder(index);
            }
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder getBrandingProlongationsOrBuilder(
                    int index) {
                if (brandingProlongationsBuilder_ == null) {
                    return brandingProlongations_.get(index);  } else {
                    return brandingProlongationsBuilder_.getMessageOrBuilder(index);
                }
            }
            public java.util.List<? extends cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> 
                     getBrandingProlongationsOrBuilderList() {
                if (brandingProlongationsBuilder_ != null) {
                    return brandingProlongationsBuilder_.getMessageOrBuilderList();
                } else {
                    return java.util.Collections.unmodifiableList(brandingProlongations_);
                }
            }
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder addBrandingProlongationsBuilder() {
                return getBrandingProlongationsFieldBuilder().addBuilder(
                        cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.getDefaultInstance());
            }
            public cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder addBrandingProlongationsBuilder(
                    int index) {
                return getBrandingProlongationsFieldBuilder().addBuilder(
                        index, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.getDefaultInstance());
            }
            public java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder> 
                     getBrandingProlongationsBuilderList() {
                return getBrandingProlongationsFieldBuilder().getBuilderList();
            }
            /**
             * One-way switch to field-builder mode for the branding list; after it the list field
             * is null.
             */
            private com.google.protobuf.RepeatedFieldBuilder<
                    cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> 
                    getBrandingProlongationsFieldBuilder() {
                if (brandingProlongationsBuilder_ == null) {
                    brandingProlongationsBuilder_ = new com.google.protobuf.RepeatedFieldBuilder<
                            cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem.Builder, cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder>(
                                    brandingProlongations_,
                                    ((bitField0_ & 0x00000008) == 0x00000008),
                                    getParentForChildren(),
                                    isClean());
                    brandingProlongations_ = null;
                }
                return brandingProlongationsBuilder_;
            }
            
            // repeated int32 suggested_radiuses = 5;
            private java.util.List<java.lang.Integer> suggestedRadiuses_ = java.util.Collections.emptyList();
            /**
             * Same copy-on-write rule, using bit 0x10; this list has no field-builder mode, so
             * every accessor uses it directly.
             */
            private void ensureSuggestedRadiusesIsMutable() {
                if (!((bitField0_ & 0x00000010) == 0x00000010)) {
                    suggestedRadiuses_ = new java.util.ArrayList<java.lang.Integer>(suggestedRadiuses_);
                    bitField0_ |= 0x00000010;
                 }
            }
            /**
             * Unmodifiable live view: it reflects later edits until the list is replaced by a copy
             * or a clear.
             */
            public java.util.List<java.lang.Integer> getSuggestedRadiusesList() {
                return java.util.Collections.unmodifiableList(suggestedRadiuses_);
            }
            public int getSuggestedRadiusesCount() {
                return suggestedRadiuses_.size();
            }
            public int getSuggestedRadiuses(int index) {
                return suggestedRadiuses_.get(index);
            }
            /**
             * Copies first if the list is shared, then replaces one value; an invalid index throws
             * IndexOutOfBoundsException.
             */
            public Builder setSuggestedRadiuses(
                    int index, int value) {
                ensureSuggestedRadiusesIsMutable();
                suggestedRadiuses_.set(index, value);
                onChanged();
                return this;
            }
            /**
             * Appends one value; both the unpacked and the packed parse paths end up adding values
             * one at a time.
             */
            public Builder addSuggestedRadiuses(int value) {
                ensureSuggestedRadiusesIsMutable();
                suggestedRadiuses_.add(value);
                onChanged();
                return this;
            }
            public Builder addAllSuggestedRadiuses(
                    java.lang.Iterable<? extends java.lang.Integer> values) {
                ensureSuggestedRadiusesIsMutable();
                super.addAll(values, suggestedRadiuses_);
                onChanged();
                return this;
            }
            /**
             * Puts back the shared empty list and clears bit 0x10.
             */
            public Builder clearSuggestedRadiuses() {
                suggestedRadiuses_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000010);
                onChanged();
                return this;
            }
        }
        
        static {
            // Runs when ServerConfig is initialized: the no-init constructor makes the instance
            // and initFields fills its fields with empty values.
            defaultInstance = new ServerConfig(true);
            defaultInstance.initFields();
        }
    }
    
    /**
     * Read-only view implemented by both ServerConfig and its Builder, so code that only reads can
     * accept either.
     */
    public interface ServerConfigOrBuilder
            extends com.google.protobuf.MessageOrBuilder {
        
        // optional string instagram_client_id = 1;
        boolean hasInstagramClientId();
        String getInstagramClientId();
        
        // repeated .cc.velleto.proto.models.RoomProlongationItem room_prolongations = 2;
        java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> 
            getRoomProlongationsList();
        cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem getRoomProlongations(int index);
        int getRoomProlongationsCount();
        java.util.List<? extends cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> 
            getRoomProlongationsOrBuilderList();
        cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder getRoomProlongationsOrBuilder(int index);
        
        // repeated .cc.velleto.proto.models.RoomProlongationItem f2f_prolongations = 3;
        java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> 
            getF2FProlongationsList();
        cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem getF2FProlongations(int index);
        int getF2FProlongationsCount();
        java.util.List<? extends cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> 
            getF2FProlongationsOrBuilderList();
        cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder getF2FProlongationsOrBuilder(int index);
        
        // repeated .cc.velleto.proto.models.RoomProlongationItem branding_prolongations = 4;
        java.util.List<cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem> 
            getBrandingProlongationsList();
        cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItem getBrandingProlongations(int index);
        int getBrandingProlongationsCount();
        java.util.List<? extends cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder> 
            getBrandingProlongationsOrBuilderList();
        cc.velleto.proto.models.VelletoRoomProlongationItem.RoomProlongationItemOrBuilder getBrandingProlongationsOrBuilder(int index);
        
        // repeated int32 suggested_radiuses = 5;
        java.util.List<java.lang.Integer> getSuggestedRadiusesList();
        int getSuggestedRadiusesCount();
        int getSuggestedRadiuses(int index);
    }
    
    /**
     * Both fields stay null until the assigner callback in the static block below sets them.
     */
    private static com.google.protobuf.Descriptors.Descriptor
            internal_static_cc_velleto_proto_models_ServerConfig_descriptor;
    private static
            com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_cc_velleto_proto_models_ServerConfig_fieldAccessorTable;
    
    /**
     * Returns the descriptor for the whole schema, including its dependency on the
     * RoomProlongationItem descriptor.
     */
    public static com.google.protobuf.Descriptors.FileDescriptor
            getDescriptor() {
        return descriptor;
    }
    private static com.google.protobuf.Descriptors.FileDescriptor
            descriptor;
    static {
        // Serialized descriptor split across string literals; the library joins and parses the
        // pieces, and the field numbers and types it declares must agree with what this class
        // reads and writes.
        String[] descriptorData = {
                "\n\022ServerConfig.proto\022\027cc.velleto.proto.m" +
                        "odels\032\032RoomProlongationItem.proto\"\253\002\n\014Se" +
                        "rverConfig\022\033\n\023instagram_client_id\030\001 \001(\t\022" +
                        "I\n\022room_prolongations\030\002 \003(\0132-.cc.velleto" +
                        ".proto.models.RoomProlongationItem\022H\n\021f2" +
                        "f_prolongations\030\003 \003(\0132-.cc.velleto.proto" +
                        ".models.RoomProlongationItem\022M\n\026branding" +
                        "_prolongations\030\004 \003(\0132-.cc.velleto.proto." +
                        "models.RoomProlongationItem\022\032\n\022suggested" +
                        "_radiuses\030\005 \003(\005B.\n\027cc.velleto.proto.mode",
                        "lsB\023VelletoServerConfig"
        };
        // The library calls this back once the descriptor is built, and the static fields are set
        // inside it.
        com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public com.google.protobuf.ExtensionRegistry assignDescriptors(
                            com.google.protobuf.Descriptors.FileDescriptor root) {
                        // Must be set first, because the next statement reads it through
                        // getDescriptor.
                        descriptor = root;
                        internal_static_cc_velleto_proto_models_ServerConfig_descriptor =
                                getDescriptor().getMessageTypes().get(0);
                        // The names in the array are joined with get, set, has and similar
                        // prefixes to find accessor methods on both classes by reflection, so
                        // renaming an accessor without changing its name here breaks reflective
                        // field access.
                        internal_static_cc_velleto_proto_models_ServerConfig_fieldAccessorTable = new
                                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                                internal_static_cc_velleto_proto_models_ServerConfig_descriptor,
                                new String[] { "InstagramClientId", "RoomProlongations", "F2FProlongations", "BrandingProlongations", "SuggestedRadiuses", },
                                cc.velleto.proto.models.VelletoServerConfig.ServerConfig.class,
                                cc.velleto.proto.models.VelletoServerConfig.ServerConfig.Builder.class);
                        // Returning null tells the library there is no extension registry to apply
                        // to this descriptor.
                        return null;
                    }
                };
        // Builds the descriptor from the serialized data, with the RoomProlongationItem descriptor
        // as its only dependency; calling that class's getDescriptor here makes sure it is ready
        // before this one is linked to it.
        com.google.protobuf.Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new com.google.protobuf.Descriptors.FileDescriptor[] {
                                cc.velleto.proto.models.VelletoRoomProlongationItem.getDescriptor(),
                        }, assigner);
    }
}
