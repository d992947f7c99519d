/*
 * Defines one protocol buffer message, Error, which carries a required code from the nested
 * ErrorCode enum and an optional text string, along with its Builder and the descriptor setup the
 * protobuf runtime needs for reflection. Reading goes through the static parseFrom and
 * parseDelimitedFrom methods: each fills a fresh Builder through its tag-driven mergeFrom loop and
 * finishes with buildParsed, which rejects any input that has no recognized code. Writing goes
 * through writeTo and getSerializedSize, which cache their size result in the message. Both
 * message and builder record field presence in bitField0_, with bit 0x1 for code and bit 0x2 for
 * text, and both hold text as either a String or UTF-8 bytes, converting lazily between the two.
 * The outer class's static block builds the file descriptor that every getDescriptor call and the
 * field accessor table read.
 */
package cc.velleto.communication.messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Holds the message type, its builder, the shared read interface and the static descriptor state;
 * the private constructor keeps the holder itself from being instantiated.
 */
public final class NetError {
    private NetError() {
    }

    /**
     * The empty body leaves the given registry unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static final class Error extends GeneratedMessage implements ErrorOrBuilder {
        /**
         * The default instance is created with the no-init constructor, so its fields stay null
         * until the static block below calls initFields; these two steps must keep this order or
         * getDefaultInstance would expose null fields.
         */
        private static final Error defaultInstance = new Error(true);
        private static final long serialVersionUID = 0L;
        /**
         * Field numbers also fix the wire tags, computed as number shifted left by 3 plus the wire
         * type: code gives 1<<3|0 = 8 and text gives 2<<3|2 = 18, the cases matched in
         * Builder.mergeFrom.
         */
        public static final int CODE_FIELD_NUMBER = 1;
        public static final int TEXT_FIELD_NUMBER = 2;

        static {
            defaultInstance.initFields();
        }

        /**
         * Used only by Builder.buildPartial, which assigns the fields and presence bits right
         * after construction.
         */
        private Error(Builder builder) {
            super(builder);
        }

        /**
         * Used only for the default instance; the flag just selects this overload, and no field is
         * set here.
         */
        private Error(boolean noInit) {
        }

        public static Error getDefaultInstance() {
            return defaultInstance;
        }

        public Error getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Reads a static field of the outer class, which its static initializer fills when that
         * class loads.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return NetError.internal_static_com_velleto_communication_messages_Error_descriptor;
        }

        /**
         * The table maps the field names Code and Text onto this class's accessor methods, so
         * reflective get and set calls work.
         */
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return NetError.internal_static_com_velleto_communication_messages_Error_fieldAccessorTable;
        }

        /**
         * Presence bits: 0x1 means code was set, 0x2 means text was set. hasCode and hasText test
         * these bits rather than the values, so a code explicitly set to OTHER_SERVER_EXCEPTION is
         * still told apart from an absent code that only holds the same default.
         */
        private int bitField0_;
        /**
         * Holds the default OTHER_SERVER_EXCEPTION after initFields, even when the presence bit is
         * clear.
         */
        private Error.ErrorCode code_;

        public boolean hasCode() {
            return (this.bitField0_ & 0x1) == 1;
        }

        public ErrorCode getCode() {
            return this.code_;
        }

        /**
         * Holds a String once decoded or set, or the raw ByteString read off the wire; getText and
         * getTextBytes swap between the two forms and cache the result.
         */
        private Object text_;

        public boolean hasText() {
            return (this.bitField0_ & 0x2) == 2;
        }

        /**
         * Decodes the bytes on each call, but keeps the decoded String only when the bytes are
         * valid UTF-8; otherwise text_ stays a ByteString, so writeTo emits the original bytes
         * unchanged.
         */
        public String getText() {
            Object ref = this.text_;
            if ((ref instanceof String)) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.text_ = s;
            }
            return s;
        }

        /**
         * Encodes a String form to UTF-8 and caches the bytes in text_, so after writeTo or
         * getSerializedSize a later getText decodes again (and caches the String if the bytes are
         * valid).
         */
        private ByteString getTextBytes() {
            Object ref = this.text_;
            if ((ref instanceof String)) {
                Object b = ByteString.copyFromUtf8((String) ref);
                this.text_ = b;
                return (ByteString) b;
            }
            return (ByteString) ref;
        }

        /**
         * Sets default values only and leaves bitField0_ untouched, so the default instance
         * reports neither field as present.
         */
        private void initFields() {
            this.code_ = ErrorCode.OTHER_SERVER_EXCEPTION;
            this.text_ = "";
        }

        /**
         * Tri-state cache: -1 not yet computed, 0 missing a required field, 1 complete.
         */
        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }
            // code is the only required field; text may be absent.
            if (!hasCode()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Computing the size first fills memoizedSerializedSize, so later size queries reuse
            // it.
            getSerializedSize();
            // Only present fields are written, and code goes out as its wire number, so
            // WRONG_SECRET is written as the varint 102.
            if ((this.bitField0_ & 0x1) == 1) {
                output.writeEnum(1, this.code_.getNumber());
            }
            if ((this.bitField0_ & 0x2) == 2) {
                output.writeBytes(2, getTextBytes());
            }
            // Unknown fields, including code numbers the enum did not recognize while parsing, are
            // written back, so they survive a parse and rewrite.
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * The size is computed once and cached; memoizedSerializedSize is assigned nowhere else,
         * so it is never reset.
         */
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0_ & 0x1) == 1) {
                // The size is a 1-byte tag plus the varint of the number: WRONG_SECRET (102, below
                // 128) takes 1 + 1 = 2 bytes, while DEVICE_IS_BANNED (140) needs a 2-byte varint,
                // for 3 bytes in total.
                size += CodedOutputStream.computeEnumSize(1, this.code_.getNumber());
            }
            if ((this.bitField0_ & 0x2) == 2) {
                // The size is the tag byte plus a length varint plus the UTF-8 bytes, so text
                // "abc" adds 1 + 1 + 3 = 5 bytes.
                size += CodedOutputStream.computeBytesSize(2, getTextBytes());
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Each parseFrom overload merges into a new builder and ends with buildParsed, so input
         * without a recognized code fails with InvalidProtocolBufferException instead of yielding
         * a partial message.
         */
        public static Error parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }

        public static Error parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
        }

        public static Error parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
        }

        public static Error parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return ((Builder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
        }

        public static Error parseFrom(InputStream input)
                throws IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }

        public static Error parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return ((Builder) newBuilder().mergeFrom(input, extensionRegistry)).buildParsed();
        }

        /**
         * Returns null when mergeDelimitedFrom reports that the stream ended before any message
         * began; a length prefix followed by a body with no code still throws.
         */
        public static Error parseDelimitedFrom(InputStream input)
                throws IOException {
            Error.Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static Error parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            Error.Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static Error parseFrom(CodedInputStream input)
                throws IOException {
            return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
        }

        public static Error parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (Error) ((Builder) newBuilder().mergeFrom(input, extensionRegistry)).buildParsed();
        }

        /**
         * A new builder starts with every field absent and holding its default.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Goes through mergeFrom, so only fields present in the prototype are copied, along with
         * its unknown fields.
         */
        public static Builder newBuilder(Error prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Builds a builder tied to a parent, so the parent hears of changes made through it.
         */
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Each constant carries two numbers: index is its position in the enum descriptor's value
         * list, used for reflection, and value is the number sent on the wire.
         */
        public enum ErrorCode implements ProtocolMessageEnum {
            /**
             * Wire numbers fall in two groups, 0 to 2 and 101 to 140, with no gaps inside either
             * group.
             */
            OTHER_SERVER_EXCEPTION(0, 0),
            SERVICE_NOT_FOUND(1, 1),
            METHOD_NOT_FOUND(2, 2),
            ACCOUNT_NOT_FOUND(3, 101),
            WRONG_SECRET(4, 102),
            NOT_AUTHENTIFICATED(5, 103),
            TOO_MANY_USERS(6, 104),
            USERNAME_ALREADY_EXISTS(7, 105),
            USER_NOT_FOUND(8, 106),
            ACCESS_VIOLATION(9, 107),
            MESSAGE_NOT_FOUND(10, 108),
            UNKNOWN_LOCATION(11, 109),
            USERNAME_NOT_ALLOWED(12, 110),
            INVALID_ROOM_TITLE(13, 111),
            NOT_ENOUGH_MONEY(14, 112),
            WRONG_ROOM_PASSWORD(15, 113),
            CANNOT_FOLLOW_YOURSELF(16, 114),
            CANNOT_BAN_YOURSELF(17, 115),
            ROOM_NOT_FOUND(18, 116),
            INVITATION_EXPIRED(19, 117),
            CANNOT_INVITE_YOURSELF(20, 118),
            /**
             * Declared at index 21 but numbered 137, so declaration order does not follow wire
             * order; lookups by number go through valueOf(int), never through the position.
             */
            INVITATION_ALREADY_PENDING(21, 137),

            USER_IS_PENDING_DELETION(22, 119),
            USER_IS_NOT_PENDING_DELETION(23, 120),
            CANNOT_DELETE_ANONYMOUS_USER(24, 121),
            PROMOCODE_ALREADY_EXISTS(25, 122),
            PROMOCODE_NOT_FOUND(26, 123),
            ALREADY_USED_REFEREAL_PROMOCODE(27, 124),
            PROMOCODE_NOT_ALLOWED(28, 125),
            PROMOCODE_ALREADY_USED(29, 126),
            PROMOCODE_IS_NOT_VALID_YET(30, 127),
            PROMOCODE_IS_EXPIRED(31, 128),
            PROMOCODE_IS_OVERUSED(32, 129),
            PROMOCODE_IS_YOURS(33, 130),
            INAPP_INVALID_RECEIPT(34, 131),
            INAPP_INVALID_BID(35, 132),
            INAPP_RECEIPT_ALREADY_USED(36, 133),

            INAPP_INVALID_PRODUCT(37, 134),
            WRONG_ROOM_PROLONGATION(38, 135),
            CANNOT_SWITCH_OFF_BRANDING(39, 136),
            FEEDBACK_TOO_FREQUENT(40, 138),
            RESTORE_ACCOUNT_PENDING(41, 139),
            DEVICE_IS_BANNED(42, 140);

            /**
             * The same wire numbers as compile-time constants, usable as switch labels on a raw
             * int.
             */
            public static final int OTHER_SERVER_EXCEPTION_VALUE = 0;
            public static final int SERVICE_NOT_FOUND_VALUE = 1;
            public static final int METHOD_NOT_FOUND_VALUE = 2;
            public static final int ACCOUNT_NOT_FOUND_VALUE = 101;
            public static final int WRONG_SECRET_VALUE = 102;
            public static final int NOT_AUTHENTIFICATED_VALUE = 103;
            public static final int TOO_MANY_USERS_VALUE = 104;
            public static final int USERNAME_ALREADY_EXISTS_VALUE = 105;
            public static final int USER_NOT_FOUND_VALUE = 106;
            public static final int ACCESS_VIOLATION_VALUE = 107;
            public static final int MESSAGE_NOT_FOUND_VALUE = 108;
            public static final int UNKNOWN_LOCATION_VALUE = 109;
            public static final int USERNAME_NOT_ALLOWED_VALUE = 110;
            public static final int INVALID_ROOM_TITLE_VALUE = 111;
            public static final int NOT_ENOUGH_MONEY_VALUE = 112;
            public static final int WRONG_ROOM_PASSWORD_VALUE = 113;
            public static final int CANNOT_FOLLOW_YOURSELF_VALUE = 114;
            public static final int CANNOT_BAN_YOURSELF_VALUE = 115;
            public static final int ROOM_NOT_FOUND_VALUE = 116;
            public static final int INVITATION_EXPIRED_VALUE = 117;
            public static final int CANNOT_INVITE_YOURSELF_VALUE = 118;
            public static final int INVITATION_ALREADY_PENDING_VALUE = 137;

            public static final int USER_IS_PENDING_DELETION_VALUE = 119;
            public static final int USER_IS_NOT_PENDING_DELETION_VALUE = 120;
            public static final int CANNOT_DELETE_ANONYMOUS_USER_VALUE = 121;
            public static final int PROMOCODE_ALREADY_EXISTS_VALUE = 122;
            public static final int PROMOCODE_NOT_FOUND_VALUE = 123;
            public static final int ALREADY_USED_REFEREAL_PROMOCODE_VALUE = 124;
            public static final int PROMOCODE_NOT_ALLOWED_VALUE = 125;
            public static final int PROMOCODE_ALREADY_USED_VALUE = 126;
            public static final int PROMOCODE_IS_NOT_VALID_YET_VALUE = 127;
            public static final int PROMOCODE_IS_EXPIRED_VALUE = 128;
            public static final int PROMOCODE_IS_OVERUSED_VALUE = 129;
            public static final int PROMOCODE_IS_YOURS_VALUE = 130;
            public static final int INAPP_INVALID_RECEIPT_VALUE = 131;
            public static final int INAPP_INVALID_BID_VALUE = 132;
            public static final int INAPP_RECEIPT_ALREADY_USED_VALUE = 133;

            public static final int INAPP_INVALID_PRODUCT_VALUE = 134;
            public static final int WRONG_ROOM_PROLONGATION_VALUE = 135;
            public static final int CANNOT_SWITCH_OFF_BRANDING_VALUE = 136;
            public static final int FEEDBACK_TOO_FREQUENT_VALUE = 138;
            public static final int RESTORE_ACCOUNT_PENDING_VALUE = 139;
            public static final int DEVICE_IS_BANNED_VALUE = 140;
            /**
             * Lets the runtime turn wire numbers into constants through valueOf(int), and gives
             * null for unknown numbers.
             */
            private static Internal.EnumLiteMap<ErrorCode> internalValueMap = new Internal.EnumLiteMap() {
                public NetError.Error.ErrorCode findValueByNumber(int number) {
                    return NetError.Error.ErrorCode.valueOf(number);
                }
            };
            /**
             * Cached copy of values() in declaration order, indexed by descriptor position in
             * valueOf(EnumValueDescriptor).
             */
            private static final ErrorCode[] VALUES = values();
            private final int index;

            private final int value;

            public final int getNumber() {
                return this.value;
            }


            /**
             * Any number outside 0-2 and 101-140 returns null, for example 3 or 100; the parser
             * stores such numbers as unknown fields instead of setting code.
             */
            public static ErrorCode valueOf(int value) {
                switch (value) {
                    case 0:
                        return OTHER_SERVER_EXCEPTION;
                    case 1:
                        return SERVICE_NOT_FOUND;
                    case 2:
                        return METHOD_NOT_FOUND;
                    case 101:
                        return ACCOUNT_NOT_FOUND;
                    case 102:
                        return WRONG_SECRET;
                    case 103:
                        return NOT_AUTHENTIFICATED;
                    case 104:
                        return TOO_MANY_USERS;
                    case 105:
                        return USERNAME_ALREADY_EXISTS;
                    case 106:
                        return USER_NOT_FOUND;
                    case 107:
                        return ACCESS_VIOLATION;
                    case 108:
                        return MESSAGE_NOT_FOUND;
                    case 109:
                        return UNKNOWN_LOCATION;
                    case 110:
                        return USERNAME_NOT_ALLOWED;
                    case 111:
                        return INVALID_ROOM_TITLE;
                    case 112:
                        return NOT_ENOUGH_MONEY;
                    case 113:
                        return WRONG_ROOM_PASSWORD;
                    case 114:
                        return CANNOT_FOLLOW_YOURSELF;
                    case 115:
                        return CANNOT_BAN_YOURSELF;
                    case 116:
                        return ROOM_NOT_FOUND;
                    case 117:
                        return INVITATION_EXPIRED;
                    case 118:
                        return CANNOT_INVITE_YOURSELF;
                    case 119:
                        return USER_IS_PENDING_DELETION;
                    case 120:
                        return USER_IS_NOT_PENDING_DELETION;
                    case 121:
                        return CANNOT_DELETE_ANONYMOUS_USER;
                    case 122:
                        return PROMOCODE_ALREADY_EXISTS;
                    case 123:
                        return PROMOCODE_NOT_FOUND;
                    case 124:
                        return ALREADY_USED_REFEREAL_PROMOCODE;
                    case 125:
                        return PROMOCODE_NOT_ALLOWED;
                    case 126:
                        return PROMOCODE_ALREADY_USED;
                    case 127:
                        return PROMOCODE_IS_NOT_VALID_YET;
                    case 128:
                        return PROMOCODE_IS_EXPIRED;
                    case 129:
                        return PROMOCODE_IS_OVERUSED;
                    case 130:
                        return PROMOCODE_IS_YOURS;
                    case 131:
                        return INAPP_INVALID_RECEIPT;
                    case 132:
                        return INAPP_INVALID_BID;
                    case 133:
                        return INAPP_RECEIPT_ALREADY_USED;
                    case 134:
                        return INAPP_INVALID_PRODUCT;
                    case 135:
                        return WRONG_ROOM_PROLONGATION;
                    case 136:
                        return CANNOT_SWITCH_OFF_BRANDING;
                    case 137:
                        return INVITATION_ALREADY_PENDING;
                    case 138:
                        return FEEDBACK_TOO_FREQUENT;
                    case 139:
                        return RESTORE_ACCOUNT_PENDING;
                    case 140:
                        return DEVICE_IS_BANNED;
                }
                return null;
            }

            public static Internal.EnumLiteMap<ErrorCode> internalGetValueMap() {
                return internalValueMap;
            }

            /**
             * Picks the descriptor value at this constant's index, which only gives the right
             * entry when declaration order matches the descriptor's value order.
             */
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(this.index);
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            /**
             * ErrorCode is taken as the first enum type nested in Error's message descriptor.
             */
            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor) NetError.Error.getDescriptor().getEnumTypes().get(0);
            }

            /**
             * Rejects descriptors of other enum types, then maps the descriptor's index straight
             * to the constant at that position.
             */
            public static ErrorCode valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }

            private ErrorCode(int index, int value) {
                this.index = index;
                this.value = value;
            }
        }

        /**
         * Mutable builder that mirrors the message's fields and presence bits; build checks for a
         * required code with an unchecked exception, and buildParsed makes the same check for the
         * parse path.
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder>
                implements NetError.ErrorOrBuilder {
            /**
             * Same bit layout as the message: 0x1 for code and 0x2 for text.
             */
            private int bitField0_;

            public static final Descriptors.Descriptor getDescriptor() {
                return NetError.internal_static_com_velleto_communication_messages_Error_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return NetError.internal_static_com_velleto_communication_messages_Error_fieldAccessorTable;
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean use_field_builders = NetError.Error.alwaysUseFieldBuilders;
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * The mask 0xFFFFFFFE clears only bit 0x1 (code) and 0xFFFFFFFD clears only bit 0x2
             * (text), so both fields return to absent with their default values.
             */
            public Builder clear() {
                super.clear();
                this.code_ = NetError.Error.ErrorCode.OTHER_SERVER_EXCEPTION;
                this.bitField0_ &= 0xFFFFFFFE;
                this.text_ = "";
                this.bitField0_ &= 0xFFFFFFFD;
                return this;
            }

            /**
             * Copies through buildPartial, so cloning works even before a code is set.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return NetError.Error.getDescriptor();
            }

            public Error getDefaultInstanceForType() {
                return NetError.Error.getDefaultInstance();
            }

            /**
             * Throws the library's uninitialized-message exception when no code was set, for
             * example when a caller sets only text.
             */
            public Error build() {
                Error result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Used by the parse methods: a missing code becomes an InvalidProtocolBufferException,
             * which the parseFrom signatures declare.
             */
            private NetError.Error buildParsed()
                    throws InvalidProtocolBufferException {
                Error result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result)
                            .asInvalidProtocolBufferException();
                }
                return result;
            }

            /**
             * Values are copied whatever the presence bits say, and the bits are copied
             * separately; an absent field therefore still carries its default, and hasCode and
             * hasText answer from the bits alone.
             */
            public Error buildPartial() {
                Error result = new NetError.Error(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.code_ = this.code_;
                if ((from_bitField0_ & 0x2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.text_ = this.text_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            /**
             * Error instances take the typed, field-by-field merge below; any other message falls
             * back to the superclass's reflective merge.
             */
            public Builder mergeFrom(Message other) {
                if ((other instanceof NetError.Error)) {
                    return mergeFrom((NetError.Error) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Merging the default instance is skipped because it has no fields set. Otherwise only
             * present fields overwrite this builder, so the last merged value wins, and unknown
             * fields are combined.
             */
            public Builder mergeFrom(Error other) {
                if (other == NetError.Error.getDefaultInstance()) {
                    return this;
                }
                if (other.hasCode()) {
                    setCode(other.getCode());
                }
                if (other.hasText()) {
                    setText(other.getText());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Matches the message's rule: complete only when code is present.
             */
            public final boolean isInitialized() {
                return hasCode();
            }

            /**
             * Reads tags until tag 0, which marks the end of input, or until parseUnknownField
             * returns false at a group end tag; unknown fields gathered along the way are stored
             * at each exit.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // Starts from the builder's current unknown fields, so repeated merges add to them
                // instead of replacing them.
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(getUnknownFields());
                for (; ; ) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            setUnknownFields(unknownFields.build());
                            onChanged();
                            return this;
                        // Tag 8 is field 1 as a varint.
                        case 8: {
                            int rawValue = input.readEnum();
                            Error.ErrorCode value = Error.ErrorCode.valueOf(rawValue);
                            // An unrecognized number, such as 50, is kept as an unknown varint
                            // field 1 and leaves code unset, so buildParsed fails unless a
                            // recognized code also appears.
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                this.bitField0_ |= 1;
                                this.code_ = value;
                            }
                            break;
                        }
                        // Tag 18 is field 2, length-delimited; the raw bytes are kept and decoded
                        // only when getText is called.
                        case 18:
                            this.bitField0_ |= 2;
                            this.text_ = input.readBytes();
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                setUnknownFields(unknownFields.build());
                                onChanged();
                                return this;
                            }
                            break;
                    }
                }
            }

            /**
             * Starts at the same default as the message, with its presence bit clear.
             */
            private NetError.Error.ErrorCode code_ = NetError.Error.ErrorCode.OTHER_SERVER_EXCEPTION;

            public boolean hasCode() {
                return (this.bitField0_ & 0x1) == 1;
            }

            public NetError.Error.ErrorCode getCode() {
                return this.code_;
            }


            /**
             * Rejects null so that code_ is never null once its bit is set.
             */
            public Builder setCode(NetError.Error.ErrorCode value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.code_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears presence and restores the default, so buildPartial copies
             * OTHER_SERVER_EXCEPTION with the bit off.
             */
            public Builder clearCode() {
                this.bitField0_ &= 0xFFFFFFFE;
                this.code_ = NetError.Error.ErrorCode.OTHER_SERVER_EXCEPTION;
                onChanged();
                return this;
            }


            /**
             * Like the message's text_, holds either a String or a ByteString.
             */
            private Object text_ = "";

            public boolean hasText() {
                return (this.bitField0_ & 0x2) == 2;
            }

            /**
             * Unlike the message's getText, caches the decoded String whether or not the bytes
             * were valid UTF-8.
             */
            public String getText() {
                Object ref = this.text_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString) ref).toStringUtf8();
                    this.text_ = s;
                    return s;
                }
                return (String) ref;
            }

            /**
             * Rejects null, then stores the String as given and marks text present.
             */
            public Builder setText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 2;
                this.text_ = value;
                onChanged();
                return this;
            }

            /**
             * Resets to the default instance's text, which initFields sets to the empty string.
             */
            public Builder clearText() {
                this.bitField0_ &= 0xFFFFFFFD;
                this.text_ = NetError.Error.getDefaultInstance().getText();
                onChanged();
                return this;
            }


            /**
             * Stores raw bytes with no null check and no decoding; getText decodes them later.
             */
            void setText(ByteString value) {
                this.bitField0_ |= 2;
                this.text_ = value;
                onChanged();
            }
        }
    }

    /**
     * Read-only view shared by Error and Error.Builder, so code can inspect either one through the
     * same getters.
     */
    public static abstract interface ErrorOrBuilder
            extends MessageOrBuilder {
        public abstract boolean hasCode();

        public abstract NetError.Error.ErrorCode getCode();

        public abstract boolean hasText();

        public abstract String getText();
    }


    /**
     * These three static fields are set only by the descriptor assigner in the static block below,
     * and every getDescriptor and internalGetFieldAccessorTable call reads them.
     */
    private static Descriptors.Descriptor internal_static_com_velleto_communication_messages_Error_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_velleto_communication_messages_Error_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;


    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        // Serialized descriptor for this file, split into string pieces; the runtime rebuilds the
        // FileDescriptor from it, so it must stay consistent with the field numbers and enum
        // values declared above.
        String[] descriptorData = {
                "\n\022protos/Error.proto\022!cc.velleto.communi" +
                        "cation.messages\"\335\t\n\005Error\022@\n\004code\030\001 \002(\0162" +
                        "2.cc.velleto.communication.messages.Erro" +
                        "r.ErrorCode\022\014\n\004text\030\002 \001(\t\"\203\t\n\tErrorCode\022" +
                        "\032\n\026OTHER_SERVER_EXCEPTION\020\000\022\025\n\021SERVICE_N" +
                        "OT_FOUND\020\001\022\024\n\020METHOD_NOT_FOUND\020\002\022\025\n\021ACCO" +
                        "UNT_NOT_FOUND\020e\022\020\n\014WRONG_SECRET\020f\022\027\n\023NOT" +
                        "_AUTHENTIFICATED\020g\022\022\n\016TOO_MANY_USERS\020h\022\033" +
                        "\n\027USERNAME_ALREADY_EXISTS\020i\022\022\n\016USER_NOT_" +
                        "FOUND\020j\022\024\n\020ACCESS_VIOLATION\020k\022\025\n\021MESSAGE",
                        "_NOT_FOUND\020l\022\024\n\020UNKNOWN_LOCATION\020m\022\030\n\024US" +
                        "ERNAME_NOT_ALLOWED\020n\022\026\n\022INVALID_ROOM_TIT" +
                        "LE\020o\022\024\n\020NOT_ENOUGH_MONEY\020p\022\027\n\023WRONG_ROOM" +
                        "_PASSWORD\020q\022\032\n\026CANNOT_FOLLOW_YOURSELF\020r\022" +
                        "\027\n\023CANNOT_BAN_YOURSELF\020s\022\022\n\016ROOM_NOT_FOU" +
                        "ND\020t\022\026\n\022INVITATION_EXPIRED\020u\022\032\n\026CANNOT_I" +
                        "NVITE_YOURSELF\020v\022\037\n\032INVITATION_ALREADY_P" +
                        "ENDING\020\211\001\022\034\n\030USER_IS_PENDING_DELETION\020w\022" +
                        " \n\034USER_IS_NOT_PENDING_DELETION\020x\022 \n\034CAN" +
                        "NOT_DELETE_ANONYMOUS_USER\020y\022\034\n\030PROMOCODE",
                        "_ALREADY_EXISTS\020z\022\027\n\023PROMOCODE_NOT_FOUND" +
                        "\020{\022#\n\037ALREADY_USED_REFEREAL_PROMOCODE\020|\022" +
                        "\031\n\025PROMOCODE_NOT_ALLOWED\020}\022\032\n\026PROMOCODE_" +
                        "ALREADY_USED\020~\022\036\n\032PROMOCODE_IS_NOT_VALID" +
                        "_YET\020\177\022\031\n\024PROMOCODE_IS_EXPIRED\020\200\001\022\032\n\025PRO" +
                        "MOCODE_IS_OVERUSED\020\201\001\022\027\n\022PROMOCODE_IS_YO" +
                        "URS\020\202\001\022\032\n\025INAPP_INVALID_RECEIPT\020\203\001\022\026\n\021IN" +
                        "APP_INVALID_BID\020\204\001\022\037\n\032INAPP_RECEIPT_ALRE" +
                        "ADY_USED\020\205\001\022\032\n\025INAPP_INVALID_PRODUCT\020\206\001\022" +
                        "\034\n\027WRONG_ROOM_PROLONGATION\020\207\001\022\037\n\032CANNOT_",
                        "SWITCH_OFF_BRANDING\020\210\001\022\032\n\025FEEDBACK_TOO_F" +
                        "REQUENT\020\212\001\022\034\n\027RESTORE_ACCOUNT_PENDING\020\213\001" +
                        "\022\025\n\020DEVICE_IS_BANNED\020\214\001B-\n!cc.velleto.co" +
                        "mmunication.messagesB\010NetError"
        };
        // Called back once the file descriptor is built; it stores the descriptor and derives the
        // message descriptor and accessor table from it.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                        NetError.descriptor = root;
                        NetError.internal_static_com_velleto_communication_messages_Error_descriptor =
                                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
                        // The names Code and Text are matched against accessor method names on
                        // both Error and Error.Builder, so renaming getCode, setText or similar
                        // methods would break reflective access.
                        NetError.internal_static_com_velleto_communication_messages_Error_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                                NetError.internal_static_com_velleto_communication_messages_Error_descriptor,
                                new String[]{"Code", "Text"},
                                NetError.Error.class, NetError.Error.Builder.class);
                        // Returning null registers no extensions.
                        return null;
                    }
                };
        // Builds the file descriptor with no dependency files and runs the assigner; this runs
        // when the outer class loads, before any descriptor is read.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
    }
}
